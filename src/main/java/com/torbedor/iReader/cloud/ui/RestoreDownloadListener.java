/*
 * Per-book download listener for CloudRestoreActivity. For type 2 with a known book, it updates
 * the local copy through CloudSync on the calling thread; every call then posts a
 * RestoreStatusRunnable to the activity's handler.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.online.download.ProgressListener;
import com.torbedor.iReader.read.Book.BookInfo;

final class RestoreDownloadListener implements ProgressListener {
	final CloudRestoreActivity activity;

	private RestoreDownloadListener(CloudRestoreActivity activity) {
		this.activity = activity;
	}

	RestoreDownloadListener(CloudRestoreActivity activity, byte b) {
		this(activity);
	}

	/**
	 * 每本书下载状态回调
	 */
	@Override
	public final void onProgress(int whatMessage, int bookId) {
		BookInfo finishedBook = CloudRestoreActivity.findBook(activity, bookId);

		if (finishedBook != null && whatMessage == 2) {
			CloudSync.getInstance().updateLocalBook(finishedBook, null);
		}

		// Posted even when findBook returns null; RestoreStatusRunnable checks the book before
		// using it.
		activity.handler.post(new RestoreStatusRunnable(this, whatMessage,
				finishedBook, bookId));
	}
}
