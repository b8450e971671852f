/*
 * Click handler for the welcome screen. The top-left button finishes the activity. With location
 * off, the nearby button shows a settings dialog answered by WelcomeLocationListener. With
 * location on, it shows a progress dialog, gives the welcome activity's handler to
 * LbsLocationManager and schedules the timed message. Other view ids are ignored.
 */
package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.lbs.LbsLocationManager;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;

final class WelcomeClickListener implements View.OnClickListener
{
    final LBSWelcomeActivity welcomeActivity;

    WelcomeClickListener(LBSWelcomeActivity lbsWelcomeActivity)
    {
	welcomeActivity = lbsWelcomeActivity;
    }

    @Override
    public final void onClick(View v)
    {
	int id = v.getId();
	if (id == R.id.public_top_btn_l)
	{ // 左边按钮(返回)
	    welcomeActivity.finish();
	} else if (id == R.id.nearby_button)
	{ // 点击附近按钮
	    if (!LbsLocationManager.getInstance().isLocationEnabled())
	    {
		AlertDialog alertDialog = new AlertDialog(welcomeActivity, (byte) 0);
		alertDialog.setButtons(R.array.gps_setting_btn_d, new Boolean[]{true, false});
		alertDialog.setTitle(welcomeActivity.getString(R.string.gps_settings));// 显示是否打开GPS
		// 对话框
		alertDialog.setButtonListener(new WelcomeLocationListener(this));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.showMessage(AppUtil.getString(R.string.gps_open_setting));
	    } else
	    {
		// The "Loaction" tag lets LBSWelcomeActivity.onConfirm stop locating. Message 4000 moves
		// on after 20000 ms even without a fix.
		AppUtil.showProgressDialog(AppUtil.getString(R.string.lbs_location_load), welcomeActivity, "Loaction");
		LbsLocationManager.getInstance().setHandler(welcomeActivity.handler);
		welcomeActivity.handler.sendEmptyMessageDelayed(4000, 20000); // 20秒
	    }
	}
    }
}
