package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.cloud.CloudSync;

final class RestoreSyncClickListener implements View.OnClickListener 
{
	final CloudRestoreActivity activity;

	RestoreSyncClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) 
	{
		// Checks the phone binding first. The callback posts its status to CloudRestoreTask on the
		// activity handler.
		CloudSync.getInstance().checkBindPhone(new BackupSyncCallback2(activity, (byte) 0));
	}
}
