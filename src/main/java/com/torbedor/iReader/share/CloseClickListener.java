/*
 * Dismisses the given OAuthDialog on any click; OAuthDialog attaches it to its close image.
 */
package com.torbedor.iReader.share;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final OAuthDialog dialog;

	CloseClickListener(OAuthDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
