/*
 * Confirming the upload progress dialog cancels the running cloud sync.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudSync;

final class UploadDialogCallback implements DialogCallback {
	final UploadResultTask task;

	UploadDialogCallback(UploadResultTask task1) {
		task = task1;
	}

	@Override
	public final void onConfirm(Object obj) {
		CloudSync.getInstance().cancelSync();
	}
}
