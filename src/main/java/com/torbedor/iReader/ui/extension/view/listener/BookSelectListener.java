/*
 * Callback through which a selected bookshelf item is handed to a listener.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.bookshelf.cover.AliquotItem;

public interface BookSelectListener {
	public void onBookSelected(AliquotItem item);
}
