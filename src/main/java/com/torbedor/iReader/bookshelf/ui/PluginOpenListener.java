/*
 * Handles the answer to a dialog that offers the plugin screen: the dialog is closed first, and
 * only a true answer starts ActivityPlugin from the shelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class PluginOpenListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;
	private final AlertDialog dialog;

	PluginOpenListener(ActivityBookShelf owner, AlertDialog dialog) {
		this.shelf = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onDialogAction(View target, CharSequence toast, int errCode, Object data) {
		dialog.dismiss();
		// data must be a Boolean; any other value fails the cast after the dialog is already gone.
		boolean openPlugin = (Boolean) data;
		if (openPlugin) {
			Intent intent = new Intent(shelf, ActivityPlugin.class);
			shelf.startActivity(intent);
		}
	}

}
