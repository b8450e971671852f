/*
 * Opens CloudBackupActivity from the restore screen for a result with request code 100. It then
 * sets the push-left-in and push-left-out animations as the transition.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.util.ScreenUtil;

final class OpenBackupClickListener implements View.OnClickListener 
{
	final CloudRestoreActivity activity;

	OpenBackupClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) 
	{
		Intent intent = new Intent(activity, CloudBackupActivity.class);
		activity.startActivityForResult(intent, 100);
		ScreenUtil.overrideTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
	}
}
