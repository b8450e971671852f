package com.torbedor.iReader.cloud.ui;

import android.view.View;

/**
 * Leaves the backup screen by its back button, with result code 101 as the back key gives.
 */
final class BackupBackClickListener implements View.OnClickListener {
	final CloudBackupActivity activity;

	BackupBackClickListener(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(101);
		activity.finish();
	}
}
