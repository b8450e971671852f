/*
 * Keeps one process-wide, insertion-ordered map from file path to BookDownloadTask and passes task
 * outcomes to a single ProgressListener. addTask registers at most one task per path and
 * cancelTask cancels and drops one. A finishing task calls notifyCompleted or notifyStopped and
 * then startNext, which removes its entry, reports a code to the listener and starts the earliest
 * remaining task. All methods except getInstance synchronize on the one instance, so map changes
 * and listener calls happen one at a time.
 */
package com.torbedor.iReader.online.download;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookDownloadRegistry {
	private static BookDownloadRegistry instance;
	private ProgressListener listener;
	/**
	 * Keyed by file path; LinkedHashMap keeps insertion order, so startNext always picks the
	 * earliest added task.
	 */
	private Map tasks = new LinkedHashMap();

	private BookDownloadRegistry() {
	}

	public static BookDownloadRegistry getInstance() {
		BookDownloadRegistry registry;
		synchronized (BookDownloadRegistry.class) {
			if (instance == null) {
				instance = new BookDownloadRegistry();
			}
			registry = instance;
		}
		return registry;
	}

	/**
	 * Looks up the task under the given key, starts it and then saves its book record; an unknown
	 * key is ignored.
	 */
	private synchronized void stopTask(String filePath) {
		BookDownloadTask bookDownloadTask = (BookDownloadTask) tasks
				.get(filePath);
		if (bookDownloadTask != null) {
			bookDownloadTask.start();
			bookDownloadTask.saveBook();
		}
	}

	private synchronized void removeTask(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			if (tasks.containsKey(filePath)) {
				tasks.remove(filePath);
			}
		}
	}

	/**
	 * An empty path or one already registered is ignored; the task's init also deletes any file
	 * already at filePath.
	 */
	public final synchronized void addTask(int downType, String downUrl,
			String filePath, String bookName) {
		if (!TextUtils.isEmpty(filePath) 
				&& !tasks.containsKey(filePath)) {
			BookDownloadTask bookDownloadTask = new BookDownloadTask();
			bookDownloadTask.init(downType, downUrl, filePath, bookName);
			tasks.put(filePath, bookDownloadTask);
		}
	}

	public final synchronized void setListener(ProgressListener progressListener) {
		listener = progressListener;
	}

	public final synchronized void cancelTask(String filePath) {
		try {
			String msg = "bookItem.mFile:" + filePath;
			BookDownloadTask bookDownloadTask = (BookDownloadTask) tasks
					.get(filePath);
			if (bookDownloadTask != null) {
				bookDownloadTask.onCancel();
				tasks.remove(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the entry under the given path, then reports code 2 with the download type.
	 */
	public final synchronized void notifyCompleted(String url, int downType) {
		removeTask(url);
		if (listener != null) {
			listener.onProgress(2, downType);
		}
	}

	/**
	 * With no tasks left, reports code 1 with 0. Otherwise it takes the first key in insertion
	 * order and starts that task through stopTask, which looks it up again by the task's
	 * bookInfo.id.
	 */
	public final synchronized void startNext() {
		if (tasks.isEmpty()) {
			if (listener != null) {
				listener.onProgress(1, 0);
			}
		} else {
			String url = (String) tasks.keySet().iterator().next();
			BookDownloadTask downloadTask = null;
			if (!TextUtils.isEmpty(url)) {
				downloadTask = (BookDownloadTask) tasks.get(url);
			}
			if (downloadTask != null) {
				stopTask(downloadTask.bookInfo.id);
			}
		}
	}

	/**
	 * Like notifyCompleted but reports code 3.
	 */
	public final synchronized void notifyStopped(String url, int downType) {
		removeTask(url);
		if (listener != null) {
			listener.onProgress(3, downType);
		}
	}
}
