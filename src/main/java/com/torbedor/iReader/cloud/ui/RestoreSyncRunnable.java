/*
 * Finishes the data-fetch phase of a restore on the activity's handler thread. It always closes
 * the progress dialog and toasts for status 0 or 1. It then stamps every still-selected book with
 * syncStatus 2 and the current time, and clears the selection.
 */
package com.torbedor.iReader.cloud.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;

final class RestoreSyncRunnable implements Runnable
{
	private final int status;
	final RestoreSyncCallback owner;

	RestoreSyncRunnable(RestoreSyncCallback restoresynccallback, int status)
	{
		this.owner = restoresynccallback;
		this.status = status;
	}

	@Override
	public final void run() {
		this.owner.activity.hideProgressDialog();
		String msg = null;
		switch (this.status) 
		{
			// Other status values show no toast but still run the stamping below.
			case 0: 
				msg = AppUtil.getString(R.string.cloud_sync_local_fail);
				AppUtil.showToast(msg);
				break;
			case 1: 
				msg = AppUtil.getString(R.string.cloud_sync_not_data);
				AppUtil.showToast(msg);
		}
		if (this.owner.activity.bookList != null) 
		{
			Iterator it = this.owner.activity.bookList.iterator();
			while (it.hasNext()) 
			{
				BookInfo book = (BookInfo) it.next();
				if (book.selected)
				{
					// Each selected book takes its own clock reading, so the times can differ by a
					// few milliseconds across the list.
					long nowTime = System.currentTimeMillis();
					book.syncStatus = 2;
					book.syncTime = String.valueOf(nowTime);
				}
			}
			// The return only skips the end of the method. Without an adapter, the selected flags
			// stay set.
			if (this.owner.activity.adapter != null) 
			{
				this.owner.activity.adapter.deselectAll();
				return;
			}
		}
	}
}
