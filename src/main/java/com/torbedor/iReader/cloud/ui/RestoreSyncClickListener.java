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
		// Reloads the cloud book list. The callback posts its status to CloudRestoreTask on the
		// activity handler.
		CloudSync.getInstance().requestBookList(new BackupSyncCallback2(activity, (byte) 0));
	}
}
