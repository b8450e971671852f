/*
 * Dispatches taps on CloudBackupActivity's function bar. Item 1 toggles between selecting and
 * clearing all books, and item 2 sends the books flagged selected in bookList to
 * CloudSync.requestBookVersions with a BackupUploadCallback. Every id ends in
 * aliquotLayout.selectItem unless item 2 returns early.
 */
package com.torbedor.iReader.cloud.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

import java.util.ArrayList;

final class BackupItemClickListener implements BookSelectListener {
	final CloudBackupActivity activity;

	BackupItemClickListener(CloudBackupActivity cloudBackupActivity) {
		this.activity = cloudBackupActivity;
	}

	@Override
	public final void onBookSelected(AliquotItem item) {
		switch (item.id) {
		case 1:
			// Full selection means selectedCount equals the row count: 5 of 5 clears all, while 3
			// of 5 selects all.
			if (activity.adapter.selectedCount == activity.adapter.getCount()) {
				activity.adapter.deselectAll();
			} else {
				activity.adapter.selectAll();
			}
			break;
		case 2:
			// A value of -1 is treated as no connection, and the early return skips selectItem.
			if (Device.getNetType() == -1) {
				AppUtil.showToast(R.string.tip_internet_error);
				return;
			}

			// 获得选中集合
			if (activity.bookList != null && activity.bookList.size() > 0) {
				ArrayList selected = new ArrayList();
				for (BookInfo sb : (ArrayList<BookInfo>) activity.bookList) {
					if (sb.selected) {
						selected.add(sb);
					}
				}

				CloudSync.getInstance().requestBookVersions(
						new BackupUploadCallback(activity, selected), selected);
			}
			break;
		default:
			break;
		}

		activity.aliquotLayout.selectItem(item.id);
	}
}
