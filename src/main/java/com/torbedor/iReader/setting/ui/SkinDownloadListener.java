package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;

class SkinDownloadListener implements DownloadStateListener
{
	final ActivitySkin	activity;
	SkinDownloadListener(final ActivitySkin activity) {
		this.activity = activity;

	}

	@Override
	public void onStateChanged(final AppDownloadTask task, final int errorCode) {
		switch (errorCode) {
			// -1100 is ignored, with no refresh and no message.
			case -1100:
				break;
			case -1000:
				// network failure
				activity.handler.post(new SkinRefreshTask(this));
				AppUtil.showToast(R.string.tip_internet_error);
				break;
			// Any other code is treated per download type: type 1 applies the skin by path and
			// type 4 resolves its path. Other types are ignored.
			default:
				switch (task.downloadInfo.type) {
					case 1:
						activity.applySkinName(task.downloadInfo.path);
						break;
					case 4:
						activity.resolveSkinPath(task);
						break;
				}
				break;
		}
	}
}
