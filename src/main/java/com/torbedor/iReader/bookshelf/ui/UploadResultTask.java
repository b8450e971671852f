/*
 * Applies one upload progress report on the shelf's handler. Status 1 shows a progress dialog
 * whose confirm cancels the sync. Status 2 hides it, shows success and marks each uploaded book as
 * synced. Status 3 hides it and shows a failure message chosen by the error code. Any other status
 * does nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;

final class UploadResultTask implements Runnable {
	private final int status;
	private final int errorCode;
	final CloudUploadCallback owner;

	UploadResultTask(CloudUploadCallback callback, int status, int code) {
		owner = callback;
		this.status = status;
		this.errorCode = code;
	}

	@Override
	public final void run() {
		BookInfo bookInfo;

		switch (status) {
		default:
			break;

		case 3:
			owner.bookShelf.hideProgressDialog();
			switch (errorCode) {
			case 2:
				AppUtil.showToast(AppUtil
						.getString(R.string.cloud_upload_local_book_fail_two));
				return;

			case 20701: 
				AppUtil.showToast(AppUtil
						.getString(R.string.cloud_upload_local_book_fail_one));
				break;

			default:
				AppUtil.showToast(AppUtil
						.getString(R.string.cloud_upload_local_book_fail_three));
				break;
			}
			break;

		case 1:
			owner.bookShelf.showProgressDialog(AppUtil
					.getString(R.string.cloud_upload_local_book_start),
					new UploadDialogCallback(this), null);
			break;

		case 2:
			owner.bookShelf.hideProgressDialog();
			AppUtil
					.showToast(AppUtil
							.getString(R.string.cloud_upload_local_book_success));
			long l = System.currentTimeMillis();
			// The loop's update clause saves each book with CloudBookDao.updateExtText1 after the
			// body has set syncStatus 1 and the timestamp taken once before the loop, so all books
			// get the same sync time.
			for (Iterator iterator = owner.books.iterator(); iterator
					.hasNext(); CloudBookDao.updateExtText1(bookInfo))
			{
				bookInfo = (BookInfo) iterator.next();
				bookInfo.syncStatus = 1;
				bookInfo.syncTime = String.valueOf(l);
			}
			break;
		}
	}
}
