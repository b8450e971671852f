/*
 * Applies one upload progress status to CloudBackupActivity on its handler's thread. Status 1
 * opens a progress dialog whose callback cancels the sync. Statuses 2 and 3 close the dialog,
 * stamp every uploaded book with the current time and a sync status, and clear the adapter
 * selection. Only success saves the books through CloudBookDao; failure also picks a toast by
 * errorCode.
 */
package com.torbedor.iReader.cloud.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;

final class BackupUploadRunnable implements Runnable
{
	private final int status;

	private final int errorCode;

	final BackupUploadCallback owner;

	BackupUploadRunnable(BackupUploadCallback backupuploadcallback, int status, int errorCode)
	{
		this.owner = backupuploadcallback;
		this.status = status;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() 
	{
		switch (this.status)
		{
			case 1:
				String cancel = AppUtil.getString(R.string.cloud_upload_local_book_start);
				DialogCallback dialogcallback = new BackupUploadConfirmListener(this);
				owner.activity.showProgressDialog(cancel, dialogcallback, null);
				break;
			case 2:
				owner.activity.hideProgressDialog();
				String str = AppUtil.getString(R.string.cloud_upload_local_book_success);
				AppUtil.showToast(str);
				// One timestamp is taken before the loop, so all books uploaded together share the
				// same syncTime, stored as milliseconds in decimal text.
				long nowTime = System.currentTimeMillis();
				Iterator it = owner.books.iterator();
				while (it.hasNext())
				{
					BookInfo book = (BookInfo) it.next();
					// BookSelectAdapter colours the date of a book with syncStatus 1 as a success.
					book.syncStatus = 1;
					book.syncTime = String.valueOf(nowTime);
					CloudBookDao.updateExtText1(book);
				}
				if (owner.activity.adapter != null)
					owner.activity.adapter.deselectAll();
				break;
			case 3: 
				owner.activity.hideProgressDialog();
				long nowTime2 = System.currentTimeMillis();
				Iterator it2 = owner.books.iterator();
				while (it2.hasNext())
				{
					BookInfo book2 = (BookInfo) it2.next();
					// The adapter colours syncStatus 2 as a failure. These changes stay in memory
					// only, with no CloudBookDao write.
					book2.syncStatus = 2;
					book2.syncTime = String.valueOf(nowTime2);
				}
				if (owner.activity.adapter != null)
					owner.activity.adapter.deselectAll();
				// Error codes 2 and 20701 each have their own message; any other code gets the
				// generic failure text. Both the returns and the break end the run.
				switch (errorCode) 
				{
				  case 2: 
					  String msg2 = AppUtil.getString(R.string.cloud_upload_local_book_fail_two);
					  AppUtil.showToast(msg2);
					  return;
				   case 20701: 
					  String msg31 = AppUtil.getString(R.string.cloud_upload_local_book_fail_one);
					  AppUtil.showToast(msg31);
					  return;
				   default: 
					  String msg3 = AppUtil.getString(R.string.cloud_upload_local_book_fail_three);
					  AppUtil.showToast(msg3);
				     break;
				}
			break;
		}
	}
}
