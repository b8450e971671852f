/*
 * Holds the books being deleted from the cloud and posts each delete status to the restore
 * activity's handler as a RestoreDeleteRunnable. That runnable uses this list to update the
 * screen.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.DeleteBooksListener;

import java.util.ArrayList;

final class RestoreDeleteCallback implements DeleteBooksListener
{
	ArrayList books;
	final CloudRestoreActivity activity;

	public RestoreDeleteCallback(CloudRestoreActivity activity, ArrayList books) 
	{
		this.activity = activity;
		this.books = books;
	}

	@Override
	public final void onDeleteStatus(int status) 
	{
		activity.handler.post(new RestoreDeleteRunnable(this, status));
	}
}
