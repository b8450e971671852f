/*
 * Handles the answer to a confirmation dialog. The dialog always closes, and a true answer opens
 * CloudBookSync's download address in ActivityWebView with the flag true. data must be a Boolean.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.cloud.CloudBookSync;
import com.torbedor.iReader.online.ui.ActivityWebView;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class WebViewOpenListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;
	private final AlertDialog dialog;

	WebViewOpenListener(ActivityBookShelf owner, AlertDialog dialog) {
		this.shelf = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onDialogAction(View target, CharSequence toast, int errCode, Object data) {
		dialog.dismiss();
		boolean ok = (Boolean) data;
		if (ok) {
			ActivityWebView.open(CloudBookSync.downloadUrl, true);
		}
	}

}
