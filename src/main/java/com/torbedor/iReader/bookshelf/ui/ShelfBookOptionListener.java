/*
 * Dispatches the choices in a book's detail menu after closing it. Id 1 opens the category window
 * for this book alone, id 2 calls CloudSync.checkBindPhone with a CloudSyncCallback for the book,
 * and id 3 asks to delete it. Other ids only close the dialog.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.dialog.BookDetailDialog;

import java.util.HashSet;
import java.util.Set;

final class ShelfBookOptionListener implements ItemClickListener {

	final ActivityBookShelf shelf;
	private final BookDetailDialog dialog;
	private final BookInfo book;

	ShelfBookOptionListener(ActivityBookShelf owner, BookDetailDialog dialog, BookInfo book) {
		this.shelf = owner;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onItemClick(View v) {
		dialog.dismiss();
		MenuItem item = (MenuItem) v.getTag();
		switch (item.id) {
		case 1:
			// The category window takes a set of file paths, so the single book is wrapped in a
			// one-element set.
			Set<String> filePaths = new HashSet<String>();
			filePaths.add(book.filePath);
			shelf.showClassWindow(filePaths);
			break;
		case 2:
			CloudSync.getInstance().checkBindPhone(new CloudSyncCallback(shelf, true, book));
			break;
		case 3:
			shelf.showDeleteBooksDialog(false, new ShelfDeleteStatListener(shelf, dialog, book));
			break;
		}
	}

}
