/*
 * Carries the books chosen for restore and posts each restore status to the restore activity's
 * handler as a RestoreRunnable. The dialog's cancel path reads this same book list.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudUploadTask;

import java.util.ArrayList;

final class RestoreCallback implements CloudUploadTask
{
	ArrayList books;
	final CloudRestoreActivity activity;

	public RestoreCallback(CloudRestoreActivity activity, ArrayList books) 
	{
		this.activity = activity;
		this.books = books;
	}

	@Override
	public final void onRestoreStatus(int status)
	{
		activity.handler.post(new RestoreRunnable(this, status));
	}
}
