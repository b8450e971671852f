/*
 * Deletes the current shelf book for the detail dialog. Both choices close the dialog, record an
 * event code and call deleteCurrentBook, with false for local only and true for deleting both.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.ui.extension.dialog.BookDetailDialog;

final class ShelfDeleteStatListener implements BookDetailCallback {

	final ActivityBookShelf shelf;
	private final BookDetailDialog dialog;
	private final BookInfo book;

	ShelfDeleteStatListener(ActivityBookShelf owner, BookDetailDialog dialog, BookInfo book) {
		this.shelf = owner;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onDeleteLocalOnly() {
		dialog.dismiss();
		EventStat.onEvent("AE211");
		shelf.deleteCurrentBook(false);
	}

	@Override
	public final void onDeleteBoth() {
		dialog.dismiss();
		EventStat.onEvent("AE212");
		shelf.deleteCurrentBook(true);
	}

}
