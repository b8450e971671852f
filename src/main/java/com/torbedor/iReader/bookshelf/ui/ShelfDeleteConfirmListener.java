/*
 * Acts on the delete confirmation dialog after closing it. Button 0 confirms: with deleteCloud
 * set, the selected books are deleted and the dialog's checkbox is passed along; otherwise the
 * checkbox picks between deleting both ways and deleting only locally through the detail callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.DeleteSourceDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class ShelfDeleteConfirmListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;
	private final DeleteSourceDialog dialog;
	private final boolean deleteCloud;
	private final BookDetailCallback detail;

	ShelfDeleteConfirmListener(ActivityBookShelf owner, DeleteSourceDialog dialog, boolean deleteCloud, BookDetailCallback detail) {
		this.shelf = owner;
		this.dialog = dialog;
		this.deleteCloud = deleteCloud;
		this.detail = detail;
	}

	@Override
	public final void onDialogAction(View target, CharSequence toast, int errCode, Object data) {
		// data must be an Integer; any button other than 0 only closes the dialog.
		int buttonId = (Integer) data;
		dialog.dismiss();
		if (buttonId == 0) {
			if (deleteCloud) {
				shelf.deleteSelectedBooks(dialog.isDeleteSourceChecked());
			} else if (dialog.isDeleteSourceChecked()) {
				detail.onDeleteBoth();
			} else {
				detail.onDeleteLocalOnly();
			}
		}
	}

}
