/*
 * Applies a cloud delete status to CloudRestoreActivity on its handler's thread. Status 1 opens a
 * progress dialog, 2 removes the deleted books from the list and clears their sync time, and 3
 * reports failure.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;

final class RestoreDeleteRunnable implements Runnable
{
	private final int status;

	final RestoreDeleteCallback owner;

	RestoreDeleteRunnable(RestoreDeleteCallback restoredeletecallback, int state)
	{
		this.owner = restoredeletecallback;
		this.status = state;
	}

	@Override
	public final void run() 
	{
		switch (status)
		{
		case 1:
			String message = AppUtil.getString(R.string.cloud_delete_book_start);
			owner.activity.showProgressDialog(message, null, null);
			break;
		case 2:
			owner.activity.hideProgressDialog();
			AppUtil.showToast(R.string.cloud_delete_book_success);
			// removeAll matches by equals, dropping every list entry equal to a deleted book. The
			// adapter is then given the same list object and its selection is cleared.
			owner.activity.bookList.removeAll(owner.books);
			owner.activity.adapter.setBooks(owner.activity.bookList);
			owner.activity.adapter.deselectAll();
			// An emptied list switches the screen to the no-data layout and hides both the error
			// layout and the list.
			if (owner.activity.bookList == null || owner.activity.bookList.size() == 0)
			{
				owner.activity.noDataLayout.setVisibility(View.VISIBLE);
				owner.activity.errorLayout.setVisibility(View.GONE);
				owner.activity.restoreListView.setVisibility(View.GONE);
			}
			if (owner.books != null)
			{
				Iterator it = owner.books.iterator();
				while (it.hasNext())
				{
					BookInfo bookinfo = (BookInfo) it.next();
					// The cleared syncTime is saved through CloudBookDao, so any list that shows
					// these books leaves their date blank.
					bookinfo.syncTime = null;
					CloudBookDao.updateExtText1(bookinfo);
				}
			}
			break;
		case 3:
			owner.activity.hideProgressDialog();
			AppUtil.showToast(R.string.cloud_delete_book_fail);
			break;
		}
	}
}
