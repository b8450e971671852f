/*
 * Finishes the given ResultActivity on any click on its view.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

/** The result screen's back button. */
final class ResultBackListener implements View.OnClickListener {
	final ResultActivity activity;

	ResultBackListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
