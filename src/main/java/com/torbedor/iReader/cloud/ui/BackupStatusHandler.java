/*
 * Receives status reports for loading the local book list. It reposts each report, with its book
 * list, to the backup activity's handler as a BackupStatusRunnable so the UI work runs there. The
 * errorCode is not forwarded.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.StatusCallback;

import java.util.ArrayList;

final class BackupStatusHandler implements StatusCallback
{
	final CloudBackupActivity activity;
	private BackupStatusHandler(CloudBackupActivity activity) 
	{
		this.activity = activity;
	}

	BackupStatusHandler(CloudBackupActivity activity, byte marker)
	{
		this(activity);
	}

	@Override
	public final void onStatusChanged(int status, int errorCode, ArrayList books) 
	{
		activity.handler.post(new BackupStatusRunnable(this, status, books));
	}
}
