/*
 * Cancels a running restore when the progress dialog's callback fires. It raises CloudSync's
 * cancelled flag, stops the cloud download, and then cancels the download task of every book held
 * by the owning RestoreCallback.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.online.download.BookDownloadRegistry;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;

final class RestoreConfirmListener implements DialogCallback
{
	final RestoreRunnable owner;

	RestoreConfirmListener(RestoreRunnable restorerunnable)
	{
		this.owner = restorerunnable;
	}

	@Override
	public final void onConfirm(Object msg)
	{
		// The flag is set before cancelDownload. RestoreMenuListener clears it again before it
		// starts each restore.
		CloudSync.getInstance().cancelled = true;
		CloudSync.getInstance().cancelDownload();
		// A null book list skips the per-book cancels.
		if (owner.owner.books != null)
		{
			Iterator iterator = owner.owner.books.iterator();
			while (iterator.hasNext())
			{
				BookInfo bookinfo = (BookInfo) iterator.next();
				// Download tasks are keyed by the book's file path, so one cancel is issued per selected book.
				BookDownloadRegistry.getInstance().cancelTask(bookinfo.filePath);
			}
		}
	}
}
