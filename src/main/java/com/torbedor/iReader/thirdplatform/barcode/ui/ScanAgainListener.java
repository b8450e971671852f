package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

/** Back to the scan screen underneath, whose surface then restarts scanning. */
final class ScanAgainListener implements View.OnClickListener {
	final ResultActivity activity;

	ScanAgainListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
