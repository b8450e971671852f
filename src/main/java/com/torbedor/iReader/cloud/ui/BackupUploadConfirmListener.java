/*
 * Dialog callback attached to the upload progress dialog. Confirming it cancels the running
 * CloudSync sync; the owning runnable is stored but not read.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudSync;

final class BackupUploadConfirmListener implements DialogCallback
{
	final BackupUploadRunnable owner;

	BackupUploadConfirmListener(BackupUploadRunnable backupuploadrunnable)
	{
		this.owner = backupuploadrunnable;
	}

	@Override
	public final void onConfirm(Object msg)
	{
		CloudSync.getInstance().cancelSync();
	}
}
