/*
 * Links the two phases of a restore. Status reports are posted to the activity handler as
 * RestoreSyncRunnable. Once CloudSync reports the local and to-download lists, this class stores
 * the local list, registers a new download listener for the activity, and then starts downloading
 * the files with the RestoreCallback as listener.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.DownloadDataListener;
import com.torbedor.iReader.online.download.BookDownloadRegistry;

import java.util.ArrayList;

final class RestoreSyncCallback implements DownloadDataListener
{
	/**
	 * The RestoreCallback created by RestoreMenuListener, handed on to downloadBookFiles.
	 */
	private com.torbedor.iReader.cloud.CloudUploadTask listener;

	final CloudRestoreActivity activity;

	public RestoreSyncCallback(CloudRestoreActivity activity, com.torbedor.iReader.cloud.CloudUploadTask listener) 
	{
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onSyncStatus(int status) 
	{
		activity.handler.post(new RestoreSyncRunnable(this, status));
	}

	@Override
	public final void onBooksSynced(ArrayList localBookList, ArrayList downBookList) 
	{
		CloudSync.getInstance().setBookList(localBookList);
		BookDownloadRegistry.getInstance().setListener(new RestoreDownloadListener(activity, (byte) 0));
		CloudSync.getInstance().downloadBookFiles(downBookList, listener);
	}
}
