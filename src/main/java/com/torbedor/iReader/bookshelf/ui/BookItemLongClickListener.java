/*
 * Passes a long press on a shelf cell to the adapter's long-click handler with the bound book, and
 * always returns true so the press is consumed and no ordinary click follows.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

final class BookItemLongClickListener implements View.OnLongClickListener {
	final BookShelfAdapter adapter;
	private final BookShelfItem book;

	BookItemLongClickListener(BookShelfAdapter adapter1, 
			BookShelfItem bookshelfitem) {
		adapter = adapter1;
		book = bookshelfitem;
	}

	@Override
	public final boolean onLongClick(View view) {
		if(adapter.itemLongClickListener != null){
			adapter.itemLongClickListener.onItemSelected(book);
		}
		return true;
	}
}
