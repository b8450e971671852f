/*
 * Callback reporting an action, identified by an int id, on a read item.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.model.ReadItem;

public interface ItemActionListener {
    public void onItemAction(ReadItem item, int id);
}
