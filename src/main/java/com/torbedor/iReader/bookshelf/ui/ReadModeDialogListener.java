/*
 * Applies the shelf display style chosen in a menu dialog, then closes the dialog, reloads the
 * book list and scrolls it to the top.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class ReadModeDialogListener implements ItemClickListener {

	final ActivityBookShelf shelf;
	private final MenuDialog dialog;

	ReadModeDialogListener(ActivityBookShelf owner, MenuDialog dialog) {
		this.shelf = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(View v) {
		MenuItem item = (MenuItem) v.getTag();
		// Menu id 1 stores style 1 and id 2 stores style 0; any other id keeps the current style
		// but still gets the reload below.
		switch (item.id) {
		case 1: {
			shelf.readConfig.setShelfStyle(1);
			break;
		}
		case 2: {
			shelf.readConfig.setShelfStyle(0);
			break;

		}
		}
		dialog.dismiss();
		shelf.reloadBookList();
		shelf.listView.setSelection(0);
	}

}
