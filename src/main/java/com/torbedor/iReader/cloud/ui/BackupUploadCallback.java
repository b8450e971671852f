/*
 * Drives a backup upload in two steps. When the loaded book list arrives, it asks CloudSync to
 * upload book info for the books chosen at construction. Each progress report is posted to the
 * activity handler as a BackupUploadRunnable.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.SyncListener;

import java.util.ArrayList;

final class BackupUploadCallback implements SyncListener
{
	/**
	 * The books the user chose to upload. BackupUploadRunnable stamps these after success or
	 * failure.
	 */
	ArrayList books;
	final CloudBackupActivity activity;
	public BackupUploadCallback(CloudBackupActivity activity, ArrayList books) 
	{
		this.books = null;
		this.activity = activity;
		this.books = books;
	}

	@Override
	public final void onProgress(int status, int errorCode) 
	{
		activity.handler.post(new BackupUploadRunnable(this, status, errorCode));
	}

	@Override
	public final void onBooksLoaded(ArrayList bookList) 
	{
		CloudSync.getInstance().uploadBookInfo(this, bookList, books);
	}
}
