/*
 * Handles the restore screen's bottom menu by item id: 1 toggles select-all, 2 asks to delete the
 * selected books from the cloud, and 3 restores the selected books to the device. Both network
 * actions stop with a toast when there is no network, and restore also stops on a storage error.
 * Every path that does not return marks the tapped item as selected in the menu layout.
 */
package com.torbedor.iReader.cloud.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

import java.util.ArrayList;
import java.util.Iterator;

final class RestoreMenuListener implements BookSelectListener
{
	final CloudRestoreActivity activity;
	RestoreMenuListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onBookSelected(AliquotItem aliquotitem)
	{
		switch (aliquotitem.id)
		{
		case 1:
			// When every book is already selected, the tap clears the selection; otherwise it
			// selects all. For example, 2 of 5 selected becomes 5 of 5.
			if (activity.adapter.selectedCount == activity.adapter.getCount())
				activity.adapter.deselectAll();
			else
				activity.adapter.selectAll();
			break;
		case 2:
			// A net type of -1 is treated as having no network.
			if (Device.getNetType() == -1)
			{
				AppUtil.showToast(R.string.tip_net_error);
				return;
			}
			CloudRestoreActivity.showDeleteDialog(activity);
			break;
		case 3:
			if (Device.getNetType() == -1)
			{
				AppUtil.showToast(R.string.tip_net_error);
				return;
			}
			// A nonzero resource id means storage is unavailable, and that id is the message to
			// show.
			int message = UpdateManager.getStorageErrorResId();
			if (message != 0)
			{
				AppUtil.showToast(message);
				return;
			}
			if (activity.bookList != null && activity.bookList.size() > 0)
			{
				ArrayList selectBookList = new ArrayList();
				for (Iterator iterator = activity.bookList.iterator(); iterator.hasNext();)
				{
					BookInfo bookinfo = (BookInfo) iterator.next();
					if (bookinfo.selected)
						selectBookList.add(bookinfo);
				}
				// The cancel flag is cleared before the new restore, so a cancel from an earlier
				// run does not stop this one.
				CloudSync.getInstance().cancelled = false;
				// The RestoreCallback is kept on the activity. It is passed both as the restore
				// task and, inside RestoreSyncCallback, as the listener for the later file
				// download.
				activity.cloudTask = new RestoreCallback(activity, selectBookList);
				CloudSync.getInstance().fetchBookData(activity.cloudTask, new RestoreSyncCallback(activity, activity.cloudTask), selectBookList);
			}
			break;
		}
		activity.restoreToBookshelfLayout.selectItem(aliquotitem.id);
	}
}
