/*
 * Confirm handler for a dialog: confirming asks the CloudSync singleton to cancel its book-list
 * request.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudSync;

final class BackupSyncCallback implements DialogCallback {
	final CloudRestoreTask task;

	BackupSyncCallback(CloudRestoreTask cloudRestoreTask) {
		this.task = cloudRestoreTask;
	}

	@Override
	public final void onConfirm(Object o) {
		CloudSync.getInstance().cancelBookList();
	}
}
