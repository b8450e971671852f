/*
 * Flips the activity's shared flashOn flag on each tap, then updates the label and icon and
 * switches the torch to match.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.View;

final class FlashToggleListener implements View.OnClickListener {

	final CaptureActivity activity;

	FlashToggleListener(CaptureActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(View v) {
		activity.flashOn = !activity.flashOn;
		activity.updateFlashLight(activity.flashOn);
		activity.setTorch(activity.flashOn);

	}
}
