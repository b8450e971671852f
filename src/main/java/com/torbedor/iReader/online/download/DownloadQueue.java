/*
 * Schedules per-chapter downloads keyed by the path from AppPaths.getChapterPath. A request with
 * downType 0 becomes a task at once and queues an order-info request through BookTaskManager.
 * Other types wait in an ordered map, and startNextWaiting releases them one at a time, only while
 * no task is running. A per-book chapter limit, set from order replies, stops waiting chapters at
 * or beyond it and drops that book's type-1 waiting entries.
 */
package com.torbedor.iReader.online.download;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.online.BaseDownloadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadQueue extends BaseDownloadManager {
	private static DownloadQueue sInstance = null;
	private boolean running = false;
	/**
	 * Path to WaitingTask in insertion order; startNextWaiting always takes the oldest entry.
	 */
	private Map waitingTasks = new LinkedHashMap();
	/**
	 * Book id to the lowest chapter id stored as a limit; a missing entry reads as 0, meaning no
	 * limit.
	 */
	private Map chapterLimits = new HashMap();

	private DownloadQueue() {
	}

	public static void sendOpenBookMessage(String path, int chapterId,
			boolean online) {
		Message msg = new Message();
		msg.what = 110;
		Bundle data = new Bundle();
		data.putString("BookPathName", path);
		data.putInt("ChapID", chapterId);
		data.putBoolean("OnlineRead", online);
		data.putBoolean("FromWeb", true);
		msg.setData(data);
		AppUtil.sendMessage(msg);
	}

	public static String buildOrderInfoUrl(int bookId, int chapterId) {
		// The chapter is sent one-based: chapterId 4 goes out as cp=5. The string is then passed
		// through UrlBuilder.build.
		String url = "http://ah2.readerco.example/zybook/u/p/order.php?Act="
				+ "getOrderTmpInfo" + "&bid=" + bookId + "&cp="
				+ (chapterId + 1) + "&rt=3";
		return UrlBuilder.build(url);
	}

	private String addDownloadTask(int bookId, int chapterId, String downloadUrl,
			String orderUrl) {
		String filePath = AppPaths.getChapterPath(bookId, chapterId);
		ChapterDownloadTask onlineTask = new ChapterDownloadTask();
		onlineTask.init(bookId, chapterId, downloadUrl, orderUrl, filePath);
		if (!isHaveTask(filePath)) {
			addTask(onlineTask);
		}
		return filePath;
	}

	public static void showDialog(String msg, String filePath) {
		AppUtil.showProgressDialog(msg, new ChapterDialogListener(), filePath);
	}

	public static DownloadQueue getInstance() {
		DownloadQueue downloadQueue;
		synchronized (DownloadQueue.class) {
			if (sInstance != null) {
				downloadQueue = sInstance;
			} else {
				sInstance = new DownloadQueue();
				downloadQueue = sInstance;
			}
		}
		return downloadQueue;
	}

	/**
	 * Returns 0 for a book with no stored limit, and callers treat 0 as unlimited.
	 */
	public final int getChapterLimit(int bookId) {
		int limit = 0;
		if (chapterLimits.containsKey(bookId)) {
			limit = ((Integer) chapterLimits.get(bookId)).intValue();
		}
		return limit;
	}

	/**
	 * Keeps the smallest chapter id seen. With a stored limit of 10, setting 7 replaces it but 12
	 * is ignored; a stored 0 is always replaced.
	 */
	public final void setChapterLimit(int bookId, int chapterId) {
		int limit = getChapterLimit(bookId);
		if (limit == 0 || chapterId < limit) {
			chapterLimits.put(bookId, chapterId);
		}
	}

	/**
	 * Does nothing if a task already exists for the path. A path that is already waiting is
	 * promoted only for downType 0, using its stored ids. A new path joins the waiting map when
	 * downType is not 0, or is added at once when it is 0, and in both new-path cases
	 * startNextWaiting then runs.
	 */
	public final synchronized String queueTask(int bookId, int chapterId, int downType) {
		running = true;
		String filePath = AppPaths.getChapterPath(bookId, chapterId);
		if (downType == 0) {
			ChapterPreloadManager.getInstance().removeTask(filePath);
		}
		if (!isHaveTask(filePath)) {
			if (waitingTasks.containsKey(filePath)) {
				if (downType == 0) {
					WaitingTask waitingTask = (WaitingTask) waitingTasks.get(filePath);
					if (waitingTask != null) {
						waitingTasks.remove(filePath);
						bookId = waitingTask.bookId;
						chapterId = waitingTask.chapterId;
						addDownloadTask(bookId, chapterId, "", null);
						BookTaskManager.getInstance().addTask(
								buildOrderInfoUrl(bookId, chapterId), filePath,
								4);
					}
				}
				String msg = "isHaveTask:" + filePath;
			} else {
				if (downType != 0) {
					WaitingTask waitingTask = new WaitingTask(this, (byte) 0);
					waitingTask.bookId = bookId;
					waitingTask.chapterId = chapterId;
					waitingTask.downType = downType;
					waitingTasks.put(filePath, waitingTask);
				} else {
					addDownloadTask(bookId, chapterId, "", null);
					BookTaskManager.getInstance().addTask(
							buildOrderInfoUrl(bookId, chapterId), filePath,
							4);
				}
				startNextWaiting();
			}
		}
		return filePath;
	}

	public final synchronized String startTask(int bookId, int chapterId,
			String authStr, String url) {
		running = false;
		String path = AppPaths.getChapterPath(bookId, chapterId);
		if (isHaveTask(path)) {
			String msg = "startTask:" + getTaskInfo(path);
		} else {
			ChapterPreloadManager.getInstance().removeTask(path);
			ChapterDownloadTask task = new ChapterDownloadTask();
			task.init(bookId, chapterId, url, authStr, path);
			task.prepare();
			addTask(task);
			beginTask(path);
		}
		return path;
	}

	public final synchronized String startTaskWithOrder(int bookId,
			int chapterId, String authStr, String orderUrl, String downUrl) {
		running = false;
		String filePath = AppPaths.getChapterPath(bookId, chapterId);
		if (isHaveTask(filePath)) {
			String msg = "startTask:" + getTaskInfo(filePath);
		} else {
			ChapterPreloadManager.getInstance().removeTask(filePath);
			filePath = addDownloadTask(bookId, chapterId, downUrl, authStr);
			if (orderUrl == null || orderUrl.length() <= 0) {
				beginTask(filePath);
			} else {
				BookTaskManager.getInstance().addTask(UrlBuilder.build(orderUrl),
						filePath, 2);
			}
		}
		return filePath;
	}

	/**
	 * Drops only this book's waiting entries whose downType is 1, removing through the iterator so
	 * the map is not changed behind the loop.
	 */
	public final synchronized void removeWaitingTasks(int bookId) {
		Iterator iterator = waitingTasks.entrySet().iterator();
		while (iterator.hasNext()) {
			String path = (String) ((Map.Entry) iterator.next()).getKey();
			if (AppPaths.getBookIdFromPath(path) == bookId
					&& ((WaitingTask) waitingTasks.get(path)).downType == 1) {
				iterator.remove();
			}
		}
	}

	/**
	 * Releases waiting work only when getRunningCount is 0. The oldest entry is removed first. It
	 * is skipped if a task already exists, queued with order type 3 if it lies below the book's
	 * limit, and otherwise causes the book's type-1 waiting entries to be dropped. For example, a
	 * limit of 10 allows chapter 9 but not chapter 10.
	 */
	public final synchronized void startNextWaiting() {
		String msg = "waiting count:" + waitingTasks.size();
		if (!waitingTasks.isEmpty()) {
			if (getRunningCount() > 0) {
				msg = "runing count:" + getRunningCount();
			} else {
				String path = (String) waitingTasks.keySet().iterator().next();
				WaitingTask task = (WaitingTask) waitingTasks.get(path);
				waitingTasks.remove(path);
				if (isHaveTask(path)) {
					msg = "startNextWaitingTask:" + getTaskInfo(path);
				} else {
					int bookId = task.bookId;
					int chapterId = task.chapterId;
					int chapterlimit = getChapterLimit(bookId);
					if (chapterlimit <= 0 || chapterId < chapterlimit) {
						addDownloadTask(bookId, chapterId, "", null);
						BookTaskManager.getInstance().addTask(
								buildOrderInfoUrl(bookId, chapterId), path,
								3);
					} else {
						removeWaitingTasks(bookId);
					}
				}
			}
		}
	}

	/**
	 * Not synchronized; returns the flag last set by queueTask (true) or by the start methods
	 * (false).
	 */
	public final boolean isRunning() {
		return running;
	}

	/**
	 * Removes at most one entry, the first whose key equals filePath; a null filePath matches
	 * nothing.
	 */
	public final synchronized void removeWaitingTask(String filePath) {
		Iterator iterator = waitingTasks.entrySet().iterator();
		while (iterator.hasNext()) {
			String tmp = (String) ((Map.Entry) iterator.next()).getKey();
			if (tmp != null && tmp.equals(filePath)) {
				iterator.remove();
				return;
			}
		}
	}
}
