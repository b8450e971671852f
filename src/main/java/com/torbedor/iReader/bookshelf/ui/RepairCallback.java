/*
 * Reports on a download that repairs a shelf book. A progress dialog is shown at start and hidden
 * on either outcome, followed by a toast for success or failure. On success, the book's cache
 * file, whose path comes from AppPaths.getCachePath with the book's file path, is deleted.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.online.download.DownloadCallback;
import com.torbedor.iReader.online.download.EbkDownloadTask;
import com.torbedor.iReader.util.FileUtil;

final class RepairCallback implements DownloadCallback {

	private final DialogCallback appConfig;
	private final EbkDownloadTask onlineItem;
	private final BookShelfItem bookItem;
	final BookOpenFixListener owner;

	RepairCallback(BookOpenFixListener owner, DialogCallback appConfig, EbkDownloadTask onlineItem, BookShelfItem bookItem) {
		this.owner = owner;
		this.appConfig = appConfig;
		this.onlineItem = onlineItem;
		this.bookItem = bookItem;
	}

	@Override
	public final void onStart() {
		// The progress dialog receives the DialogCallback and the download task that were passed
		// to the constructor.
		AppUtil.showProgressDialog("", appConfig, onlineItem);
	}

	@Override
	public final void onSuccess() {
		AppUtil.hideProgressDialog();
		FileUtil.delete(AppPaths.getCachePath(bookItem.filePath));
		AppUtil.showToast(R.string.tips_fix_success);
	}

	@Override
	public final void onFail() {
		AppUtil.hideProgressDialog();
		AppUtil.showToast(R.string.tips_fix_fail);
	}
}
