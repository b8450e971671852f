/*
 * Applies a restore status to CloudRestoreActivity on its handler's thread. Status 1 opens a
 * progress dialog whose callback cancels the restore, 2 closes it with a failure toast, and 3
 * refreshes the list rows without touching the dialog.
 */
package com.torbedor.iReader.cloud.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;

final class RestoreRunnable implements Runnable
{
	private final int status;
	final RestoreCallback owner;

	RestoreRunnable(RestoreCallback restorecallback, int status)
	{
		this.owner = restorecallback;
		this.status = status;
	}

	@Override
	public final void run()
	{
		switch (this.status)
		{
			case 1:
				String confirm = AppUtil.getString(R.string.cloud_restore_book_start);
				DialogCallback callback = new RestoreConfirmListener(this);
				this.owner.activity.showProgressDialog(confirm, callback, null);
				break;
			case 2:
				this.owner.activity.hideProgressDialog();
				String msg = AppUtil.getString(R.string.cloud_sync_local_fail);
				AppUtil.showToast(msg);
				break;
			case 3:
				if (this.owner.activity.adapter != null)
				{
					this.owner.activity.adapter.notifyDataSetChanged();
				}
				break;
		}
	}
}
