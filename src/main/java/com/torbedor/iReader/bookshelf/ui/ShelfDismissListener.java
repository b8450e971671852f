/*
 * When the watched dialog is dismissed, the shelf's sync and book tasks are cancelled if present.
 * Each is checked on its own, so a missing one does not skip the other.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

final class ShelfDismissListener implements DialogInterface.OnDismissListener {

	final ActivityBookShelf shelf;

	ShelfDismissListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (shelf.syncTask != null) {
			shelf.syncTask.cancel();
		}
		if (shelf.bookTask != null) {
			shelf.bookTask.cancel();
		}
	}

}
