/*
 * Passes a tap on a shelf cell to the adapter's book click handler with the bound book and cell;
 * the handler is read at tap time, so one set later still applies.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

final class BookItemClickListener implements View.OnClickListener {

	final BookShelfAdapter adapter;

	private final BookShelfItem book;

	private final BookShelfItemView itemView;

	BookItemClickListener(BookShelfAdapter adapter1, BookShelfItem bookshelfitem,
			BookShelfItemView bookshelfitemview) {
		adapter = adapter1;
		book = bookshelfitem;
		itemView = bookshelfitemview;
	}

	@Override
	public final void onClick(View view) {
		if(adapter.itemClickListener != null)
			adapter.itemClickListener.onBookClick(book, itemView);
	}
}
