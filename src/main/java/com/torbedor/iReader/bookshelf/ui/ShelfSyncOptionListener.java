/*
 * Handles a dialog about the shelf entry at url after closing it. On button 0, a checked box makes
 * the shelf remove missing books. Unchecked, only this entry is deleted from the shelf data and
 * the search index, the list is reloaded and its saved scroll position restored. An open action
 * dialog then refreshes its results.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.search.SearchManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.ui.extension.dialog.DeleteSourceDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class ShelfSyncOptionListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;
	private final DeleteSourceDialog dialog;
	private final String url;

	ShelfSyncOptionListener(ActivityBookShelf owner, DeleteSourceDialog dialog, String url) {
		this.shelf = owner;
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public final void onDialogAction(View v, CharSequence toast, int id, Object d) {
		int buttonId = (Integer) d;
		dialog.dismiss();
		if (buttonId == 0) {
			if (dialog.isDeleteSourceChecked()) {
				shelf.removeMissingBooks();
			} else {
				BookShelf.getInstance().deleteBook(url);
				SearchManager.getInstance().removeBook(url);
				shelf.reloadBookList();
				shelf.listView.setSelectionFromTop(shelf.firstVisiblePosition, shelf.savedScrollTop);
			}
			if (shelf.actionDialog != null && shelf.actionDialog.isShowing()) {
				shelf.actionDialog.refreshResults();
			}
		}
	}

}
