/*
 * Deletes every book whose id is a key in BookshelfClassStore, on a background thread, and reports
 * to the given Handler: 201 at the start, 204 after each book and 202 at the end. Each book loses
 * its .cache file, any pending download, its BookShelf record and its class-store state. With
 * deleteFiles set, its cache path, id path, folder and file are also deleted from disk. cancel()
 * stops the loop between books. startTask() clears the flag and calls Thread.start, so it can run
 * only once per instance.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.os.Handler;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class DeleteBooksThread extends Thread
{
	private Handler handler;
	private boolean deleteFiles;
	private boolean cancelled = false;

	public DeleteBooksThread(final Handler handler, final boolean deleteFiles)
	{
		super();
		this.deleteFiles = false;
		cancelled = false;
		this.handler = handler;
		this.deleteFiles = deleteFiles;
	}

	public final void startTask()
	{
		this.cancelled = false;
		this.start();
	}

	public final void cancel()
	{
		this.cancelled = true;
	}

	@Override
	public final void run()
	{
		super.run();

		handler.sendEmptyMessage(201);
		// The keys are copied into a list before any book is removed, so the loop walks a fixed
		// list of ids while removeState runs.
		final Set keySet = BookshelfClassStore.getInstance().getKeys();
		final List idList = new LinkedList();
		if (keySet != null)
		{
			final Iterator keys = keySet.iterator();
			while (keys.hasNext())
				idList.add((String) keys.next());
			final int size = idList.size();
			for (int i = 0; i < size && !cancelled; i++)
			{
				// Drops any queued 204 not yet handled, so at most one progress message waits in
				// the queue at a time.
				handler.removeMessages(204);
				final String bookId = (String) idList.get(i);
				// The Net_Book_Path key is skipped: nothing is deleted for it and no 204 is sent.
				if (!bookId.equals("Net_Book_Path"))
				{
					FileUtil.delete(AppPaths.getCachePath(bookId) + ".cache");
					final BookInfo book = BookShelf.getInstance().queryBook(
							bookId);
					// Only books with a nonzero downStatus have their download task removed, keyed
					// by file path.
					if (book != null && book.downStatus != 0)
						PendingDownloadManager.getInstance().removeTask(
								book.filePath);
					// Disk files are deleted only when deleteFiles is set and the shelf still
					// knows the book; the record and state below are removed either way.
					if (deleteFiles && book != null)
					{
						FileUtil.delete(AppPaths
								.getCachePath(book.filePath));
						FileUtil.delete(bookId);
						FileUtil.delete(book.folder);
						FileUtil.delete(book.filePath);
					}
					BookShelf.getInstance().deleteBook(bookId);
					BookshelfClassStore.getInstance().removeState(bookId);
					handler.sendEmptyMessage(204);
				}
			}
		}
		idList.clear();
		// 202 is sent in every case: after a full run, after cancel, or when the store gives no
		// keys.
		handler.sendEmptyMessage(202);
	}

}
