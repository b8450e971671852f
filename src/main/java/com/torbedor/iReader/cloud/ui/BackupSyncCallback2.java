/*
 * Receives the cloud book list status for the restore screen. It posts the status, the list and
 * the error code to CloudRestoreActivity's handler as a CloudRestoreTask, so the UI work runs on
 * that handler's thread.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.StatusCallback;

import java.util.ArrayList;

final class BackupSyncCallback2 implements StatusCallback
{
	final CloudRestoreActivity activity;

	private BackupSyncCallback2(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	BackupSyncCallback2(CloudRestoreActivity activity, byte marker)
	{
		this(activity);
	}

	@Override
	public final void onStatusChanged(int status, int errorCode, ArrayList obj)
	{
		activity.handler.post(new CloudRestoreTask(this, status, obj, errorCode));
	}
}
