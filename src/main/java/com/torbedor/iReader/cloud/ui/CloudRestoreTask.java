/*
 * Runs one step of loading the cloud book list into the restore screen, picked by mode: 1 shows a
 * progress dialog, 2 fills the list with the fetched books, and 3 clears the list and shows an
 * error or empty view. Each branch changes fields and views of the presenter's activity. Because
 * it touches views, it must run on the thread that owns them. Any other mode does nothing.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.read.Book.BookInfo;

final class CloudRestoreTask implements java.lang.Runnable
{
	final BackupSyncCallback2 presenter;
	private final int mode;
	private final int resultCode;
	private final java.util.ArrayList books;

	CloudRestoreTask(BackupSyncCallback2 presenter, int mode, java.util.ArrayList books, int resultCode)
	{
		this.presenter = presenter;
		this.mode = mode;
		this.books = books;
		this.resultCode = resultCode;
	}

	@Override
	public final void run()
	{
		switch (this.mode)
		{
			case 1:
				// The dialog gets a BackupSyncCallback that wraps this task.
				this.presenter.activity.showProgressDialog(AppUtil.getString(R.string.cloud_get_book), new BackupSyncCallback(this), null);
				break;
			case 2:
				this.presenter.activity.hideProgressDialog();
				this.presenter.activity.bookList = books;
				java.util.Comparator localComparator = CloudUtils.bookmarkComparator();
				// Sorting is skipped when there is no comparator or the list is empty.
				if ((localComparator != null) && (this.presenter.activity.bookList.size() > 0)) {
					java.util.Collections.sort(this.presenter.activity.bookList, localComparator);
				}

				java.util.ArrayList localArrayList = CloudBookDao.queryAllCloudBooks();
				if ((this.presenter.activity.bookList != null) && (localArrayList != null)) {
					// books that are already stored locally take over the local data
					for (java.util.Iterator localIterator1 = this.presenter.activity.bookList.iterator(); localIterator1.hasNext();) {
						BookInfo localBookInfo1 = (BookInfo)localIterator1.next();
						java.util.Iterator localIterator2 = localArrayList.iterator();
						while (localIterator2.hasNext()) {
							BookInfo localBookInfo2 = (BookInfo)localIterator2.next();
							// Books are matched by bookId only. The inner loop stops at the first
							// local match, so if the local list holds the same bookId twice, only
							// the first one's extText2 is used.
							if (localBookInfo1.bookId == localBookInfo2.bookId) {
								localBookInfo1.downStatus = 0;
								localBookInfo1.extText2 = localBookInfo2.extText2;
								// syncTime comes from the local extText2 just copied, not from the
								// fetched book.
								localBookInfo1.syncTime = localBookInfo1.extText2;
								break;
							}
						}
					}
				}
				// Selection is reset in both the filled and the cleared branches, each time after
				// bookList has been replaced.
				CloudRestoreActivity.resetSelectionState(this.presenter.activity);
				
				this.presenter.activity.adapter.setBooks(this.presenter.activity.bookList);
				this.presenter.activity.noDataLayout.setVisibility(View.GONE);
				this.presenter.activity.errorLayout.setVisibility(View.GONE);
				this.presenter.activity.restoreListView.setVisibility(View.VISIBLE);
				break;
			case 3:
				this.presenter.activity.bookList = null;
				CloudRestoreActivity.resetSelectionState(this.presenter.activity);
				this.presenter.activity.hideProgressDialog();
				this.presenter.activity.restoreListView.setVisibility(View.GONE);
				// resultCode 1 gets the network-error toast and the error view; any other code
				// shows the no-data view. In both cases the list stays hidden.
				if (this.resultCode == 1) {
					AppUtil.showToast(R.string.tip_net_error);
					this.presenter.activity.noDataLayout.setVisibility(View.GONE);
					this.presenter.activity.errorLayout.setVisibility(View.VISIBLE);
				} else {
					this.presenter.activity.noDataLayout.setVisibility(View.VISIBLE);
					this.presenter.activity.errorLayout.setVisibility(View.GONE);
				}
				break;

		}
	}
}
