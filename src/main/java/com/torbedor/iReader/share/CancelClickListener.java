/*
 * Dismisses the given ShareDialog on any click; ShareDialog attaches it to its left button.
 */
package com.torbedor.iReader.share;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	CancelClickListener(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
