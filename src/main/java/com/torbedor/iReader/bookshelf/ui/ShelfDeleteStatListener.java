package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.read.Book;
import com.torbedor.iReader.stat.StatHelper;
import com.torbedor.iReader.ui.extension.dialog.BookDetailDialog;

/**
 * Each button logs its own statistics event, then deletes the book. false deletes locally only,
 * and true deletes both.
 */
final class ShelfDeleteStatListener implements BookDetailCallback {

	final ActivityBookShelf shelf;
	private final BookDetailDialog dialog;
	private final Book.BookInfo book;

	ShelfDeleteStatListener(ActivityBookShelf owner, BookDetailDialog dialog, Book.BookInfo book) {
		this.shelf = owner;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onDeleteLocalOnly() {
		dialog.dismiss();
		StatHelper.onEvent("AE211");
		shelf.deleteBook(false, book);
	}

	@Override
	public final void onDeleteBoth() {
		dialog.dismiss();
		StatHelper.onEvent("AE212");
		shelf.deleteBook(true, book);
	}

}
