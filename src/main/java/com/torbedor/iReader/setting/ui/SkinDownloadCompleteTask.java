/*
 * Runnable posted to the activity's handler when a skin download reaches its finished state. In
 * order, it installs the skin, applies it by file path, redraws the grid, and shows a
 * download-complete toast.
 */
package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;

class SkinDownloadCompleteTask implements Runnable
{
	final ActivitySkin		activity;
	private final AppDownloadTask	item;
	SkinDownloadCompleteTask(final ActivitySkin activity, final AppDownloadTask item) {
		super();
		this.activity = activity;
		this.item = item;

	}

	@Override
	public void run() {
		ActivitySkin.installSkin(activity, item);
		activity.applySkinName(item.request.filePath);
		activity.refreshGrid();
		AppUtil.showToast(R.string.download_complete);

	}
}
