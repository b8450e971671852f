/*
 * Row click handler for BookRestoreAdapter. Each click flips one book's selected flag, keeps the
 * adapter's selectedCount in step, mirrors the flag on the row's checkbox and reports the new
 * count through sendRestoreMessage.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.read.Book.BookInfo;

final class BookItemClickListener implements View.OnClickListener {
	final BookRestoreAdapter adapter;
	private final BookInfo book;
	private final ViewHolder holder;

	BookItemClickListener(BookRestoreAdapter bookAdapter2, BookInfo book2, 
			ViewHolder viewHolder2) {
		this.adapter = bookAdapter2;
		this.book = book2;
		this.holder = viewHolder2;
	}

	@Override
	public final void onClick(View v) {
		book.selected = !book.selected;
		if (book.selected) {
			adapter.selectedCount++;
		} else {
			adapter.selectedCount--;
		}
		holder.checkBox.setChecked(book.selected);
		adapter.sendRestoreMessage();
	}
}
