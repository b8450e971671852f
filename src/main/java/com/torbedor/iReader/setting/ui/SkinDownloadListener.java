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
			// -1100 (removed) and -1300 (already in the store) are ignored, with no refresh and no message.
			case -1100:
			case -1300:
				break;
			case -1000:
				// network failure
				activity.handler.post(new SkinRefreshTask(this));
				AppUtil.showToast(R.string.tip_internet_error);
				break;
			// Any other code is treated per download state: 1 redraws the skin's cell and 4 installs
			// and applies the finished skin. Other states are ignored.
			default:
				switch (task.request.state) {
					case 1:
						activity.applySkinName(task.request.filePath);
						break;
					case 4:
						activity.handler.post(new SkinDownloadCompleteTask(activity, task));
						break;
				}
				break;
		}
	}
}
