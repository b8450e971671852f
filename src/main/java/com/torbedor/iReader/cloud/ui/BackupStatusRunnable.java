/*
 * Applies one book-list load status to CloudBackupActivity on the handler's thread. Status 1 shows
 * a loading dialog, 2 shows the sorted list and 3 switches to the empty layout.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class BackupStatusRunnable implements Runnable
{
	private final int status;
	private final ArrayList books;
	final BackupStatusHandler owner;

	BackupStatusRunnable(BackupStatusHandler backupstatushandler, int status, ArrayList books) 
	{
		this.owner = backupstatushandler;
		this.status = status;
		this.books = books;
	}

	@Override
	public final void run() 
	{
		switch (this.status)
		{
			case 1:
				// No DialogCallback is passed here, unlike the upload start in
				// BackupUploadRunnable.
				owner.activity.showProgressDialog(AppUtil.getString(R.string.cloud_get_local_book), null, null);
				break;
			case 2:
				owner.activity.hideProgressDialog();
				owner.activity.bookList = this.books;
				// Sorting is skipped when CloudUtils supplies no comparator or the list is empty.
				// The sort reorders the same list object that the activity and the adapter then
				// both hold.
				Comparator comparator = CloudUtils.noteComparator();
				if (comparator != null && owner.activity.bookList.size() > 0)
					Collections.sort(owner.activity.bookList, comparator);
				// Selection state is reset before the adapter receives the new list.
				CloudBackupActivity.resetSelectionState(owner.activity);
				owner.activity.adapter.setBooks(owner.activity.bookList);
				owner.activity.noDataLayout.setVisibility(View.GONE);
				owner.activity.backupListView.setVisibility(View.VISIBLE);
				break;
			case 3:
				// The list is dropped before the bar is reset so the activity sees no data.
				owner.activity.bookList = null;
				CloudBackupActivity.resetSelectionState(owner.activity);
				owner.activity.hideProgressDialog();
				owner.activity.noDataLayout.setVisibility(View.VISIBLE);
				owner.activity.backupListView.setVisibility(View.GONE);
				break;
		}
	}
}
