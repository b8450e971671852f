/*
 * Downloads book covers one at a time. addCover queues a book path with its cover id in insertion
 * order, and processNext moves the oldest entry to activeCovers and starts an HttpTask that writes
 * to the cover path plus ".tmp". CoverDownloadCallback then renames that file and calls
 * finishCover, which clears the entry and starts the next one. A cover whose file already exists
 * is not downloaded again.
 */
package com.torbedor.iReader.download.store;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;

public class CoverDownloadQueue
{
	private static com.torbedor.iReader.download.store.CoverDownloadQueue instance;
	private java.util.LinkedHashMap pendingCovers;
	private java.util.LinkedHashMap activeCovers;
	private com.torbedor.iReader.download.store.DownloadObserver listener;
	/**
	 * The single running download; its tag holds the book path so the callback can find the active
	 * entry.
	 */
	HttpTask downloader;

	private CoverDownloadQueue()
	{
		this.pendingCovers = new java.util.LinkedHashMap();
		this.activeCovers = new java.util.LinkedHashMap();
		
	}

	public static com.torbedor.iReader.download.store.CoverDownloadQueue getInstance()
	{
		synchronized (com.torbedor.iReader.download.store.CoverDownloadQueue.class)
		{
			if (com.torbedor.iReader.download.store.CoverDownloadQueue.instance == null)
			{
				com.torbedor.iReader.download.store.CoverDownloadQueue.instance = new com.torbedor.iReader.download.store.CoverDownloadQueue();
				return com.torbedor.iReader.download.store.CoverDownloadQueue.instance;
			}
		}
		return com.torbedor.iReader.download.store.CoverDownloadQueue.instance;
	}

	final synchronized void finishCover(java.lang.String bookFullPathString)
	{
		activeCovers.get(bookFullPathString);
		AppPaths.getCoverPath(bookFullPathString);
		if (listener != null) {
			DownloadObserver localDownloadObserver = listener;
		}

		activeCovers.remove(bookFullPathString);
		processNext();
	}

	// Only one cover is downloaded at a time; the next pending one starts when it is done.
	private synchronized void processNext()
	{
		// Returns while a download is active or when nothing is pending.
		if ((activeCovers.isEmpty() == false) || ((pendingCovers.isEmpty() != false) && (activeCovers.isEmpty() != false))) {
			return;
		}else {
			java.util.Iterator localIterator = pendingCovers.entrySet().iterator();
			java.lang.String bookFullPathString = null;
			int coverId = 0;
			java.util.Map.Entry localEntry;
			if (localIterator.hasNext()) {
				localEntry = ((java.util.Map.Entry)localIterator.next());
				bookFullPathString = ((java.lang.String)localEntry.getKey());
				coverId = ((Integer)localEntry.getValue()).intValue();
			}
			pendingCovers.remove(bookFullPathString);
			if (downloader != null) {
				// Any earlier downloader is cancelled before a new one is made.
				downloader.cancel();
				downloader = null;
			}
			java.lang.String coverPathName = AppPaths.getCoverPath(bookFullPathString);
			String tag = "coverPathName:"+coverPathName;
			// An existing cover file skips the download; finishCover is called instead, and it
			// calls processNext again.
			if (FileUtil.exists(coverPathName)) {
				finishCover(bookFullPathString);
				processNext();
			}else if (!TextUtils.isEmpty(bookFullPathString) && (coverId != 0)) {
				activeCovers.put(bookFullPathString, Integer.valueOf(coverId));
				// The cover id goes into the URL path as the file name, followed by ".jpg".
				String url = UrlBuilder.build("http://img.cover.example/i/f/jpg/100125/"+coverId+".jpg");

				downloader = new HttpTask();
				downloader.setListener(new CoverDownloadCallback(this,coverPathName));
				downloader.setTag((Object) bookFullPathString);
				downloader.download(url, coverPathName+".tmp");
			}
		}
	}

	/**
	 * Ignores an empty path, a cover id of 0 or a path that is already downloading, and a path
	 * already pending keeps its first id. For example, addCover("a", 5) then addCover("b", 6)
	 * starts a at once, and b waits until a's callback reports event 0 or 7.
	 */
	public final synchronized void addCover(java.lang.String bookFullPathString, int coverId)
	{
		String tag = "bookFullPath:"+bookFullPathString;
		if (TextUtils.isEmpty(bookFullPathString) || (coverId == 0) || (activeCovers.containsKey(bookFullPathString) != false)) {
			return;
		}
		if ((pendingCovers.containsKey(bookFullPathString) == false)) {
			pendingCovers.put(bookFullPathString, Integer.valueOf(coverId));
		}
		processNext();
	}
}
