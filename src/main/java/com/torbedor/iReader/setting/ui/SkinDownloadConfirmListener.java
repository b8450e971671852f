/*
 * Receives the answer to the skin download prompt. Declining or cancelling applies the skin by its
 * display name. Accepting shows a progress message and resumes the download task.
 */
package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

class SkinDownloadConfirmListener implements BackupCallback
{
	final ActivitySkin			activity;
	private final AppDownloadTask	item;
	SkinDownloadConfirmListener(final ActivitySkin activity, final AppDownloadTask item) {
		super();
		this.activity = activity;
		this.item = item;

	}

	@Override
	public void onCancel() {
		activity.applySkin(item.appInfo.softName);
	}

	@Override
	public void onResult(final boolean ok, final Object param1) {
		if (!ok) {
			activity.applySkin(item.appInfo.softName);
		} else {
			activity.sendProgressMessage(activity.getResources().getString(R.string.down_load_skin), item.request.filePath);
			// The task is resumed by its file path, the same key that grid cells store as skinPath
			// to match updates.
			AppDownloadManager.getInstance().resumeTask(item.request.filePath);
		}
	}
}
