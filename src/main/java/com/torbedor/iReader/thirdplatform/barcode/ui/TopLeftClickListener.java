/*
 * Finishes the given CaptureActivity on any click on its view.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

/** The scan screen's back button. */
final class TopLeftClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	TopLeftClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
