/*
 * Click handler for the backup screen's go-online text. It starts ActivityOnline from
 * CloudBackupActivity, then applies the push-left enter and exit animations through
 * ScreenUtil.overrideTransition.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.util.ScreenUtil;

final class OpenOnlineClickListener implements View.OnClickListener {
	final CloudBackupActivity activity;

	OpenOnlineClickListener(CloudBackupActivity cloudBackupActivity) {
		this.activity = cloudBackupActivity;
	}

	/**
	 * 跳转到online页
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, ActivityOnline.class);
		activity.startActivity(intent);
		ScreenUtil.overrideTransition(activity,
				R.anim.push_left_in, R.anim.push_left_out);
	}
}
