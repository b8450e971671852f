/*
 * Manages whole-book downloads as BookDownloadTask records in the BaseDownloadManager it extends,
 * running one at a time. startDownload adds a fresh record and either begins it or first sends the
 * order URL to BookTaskManager with type 1. resumeDownload and loadRecords add records with order
 * type 2; loadRecords does so for each shelf book whose download status is not 0, most recently
 * read first. When another task is running, beginTaskWithUrl queues the path as waiting and stores
 * any new URL for it.
 */
package com.torbedor.iReader.online.download;

import android.database.Cursor;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.BaseDownloadManager;
import com.torbedor.iReader.online.DownloadRecord;

public class PendingDownloadManager extends BaseDownloadManager {
	private static PendingDownloadManager instance = null;

	private PendingDownloadManager() {
	}

	private String addRecord(int bookId, String downUrl, String filePath,
			int totalSize, int orderType) {
		BookDownloadTask task = new BookDownloadTask();
		task.init(bookId, downUrl, filePath, totalSize);
		task.bookInfo.orderType = orderType;
		addTask(task);
		return filePath;
	}

	public static PendingDownloadManager getInstance() {
		PendingDownloadManager pendingDownloadManager;
		synchronized (PendingDownloadManager.class) {
			if (instance != null) {
				pendingDownloadManager = instance;
			} else {
				instance = new PendingDownloadManager();
				pendingDownloadManager = instance;
			}
		}
		return pendingDownloadManager;
	}

	public static void showOpeningDialog(String path) {
		AppUtil.showProgressDialog(
				AppUtil.getAppContext().getResources()
						.getString(R.string.opening_tip), new BookOpeningDialogListener(),
				path);
	}

	public final synchronized String startDownload(int bookId, String filePath,
			String orderUrl, String downUrl) {
		if (!isHaveTask(filePath)) {
			addRecord(bookId, downUrl, filePath, 0, 0);
			if (orderUrl == null || orderUrl.length() <= 0) {
				prepareTask(filePath);
				beginTask(filePath);
			} else {
				BookTaskManager.getInstance().addTask(UrlBuilder.build(orderUrl),
						filePath, 1);
			}
		}
		return filePath;
	}

	public final synchronized String resumeDownload(int bookId, String filePath,
			String downUrl, boolean check) {
		if (!isHaveTask(filePath)) {
			addRecord(bookId, downUrl, filePath, 0, 2);
			prepareTask(filePath);
			if (check) {
				beginTask(filePath);
			}
		}
		return filePath;
	}

	@Override
	public final void loadRecords() {
		super.loadRecords();
		Cursor cursor = BookShelf.getInstance().query("downstatus <> 0",
				"readlasttime desc", null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				addRecord(cursor.getInt(cursor.getColumnIndex("bookid")),
						cursor.getString(cursor.getColumnIndex("downurl")),
						cursor.getString(cursor.getColumnIndex("path")),
						cursor.getInt(cursor.getColumnIndex("downtotalsize")),
						2);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}
	}

	public final void showRedownloadDialog(DownloadRecord record) {
		AppUtil.showConfirmDialog(
				AppUtil.getString(R.string.ask_tital),
				AppUtil.getAppContext().getResources()
						.getString(R.string.redown_exist_book), new RedownloadDialogListener(this),
				record);
	}

	@Override
	public final synchronized void beginTask(String path) {
		beginTaskWithUrl(path, null);
	}

	@Override
	public final synchronized void beginTaskWithUrl(String path, String downUrl) {
		if (getRunningCount() > 0) {
			// Only a non-empty URL overwrites the stored one, so a queued task keeps its earlier
			// URL when none is given.
			if (downUrl != null && downUrl.length() > 0) {
				setTaskUrl(path, downUrl);
			}
			addWaiting(path);
		} else {
			super.beginTaskWithUrl(path, downUrl);
		}
	}
}
