/*
 * On dismissal, marks the shelf busy, reloads the book list, posts a MeasureScrollRunnable to the
 * shelf handler and clears the search results.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.bookshelf.search.SearchManager;

final class ShelfRefreshDismissListener implements DialogInterface.OnDismissListener {

	final ActivityBookShelf shelf;

	ShelfRefreshDismissListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		shelf.busy = true;
		shelf.reloadBookList();
		shelf.handler.post(new MeasureScrollRunnable(this));
		SearchManager.getInstance().clearResults();
	}

}
