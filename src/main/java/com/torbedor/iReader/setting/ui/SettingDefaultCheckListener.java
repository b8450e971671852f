/*
 * Writes a checkbox change on the default settings screen into the matching setting. The checkbox
 * is found by comparing references against the activity's view fields. Some flags go to the
 * activity's readSettings and others to the settings object held by ReadManager.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.read.config.ReadManager;

class SettingDefaultCheckListener implements CheckBoxListener
{
	final ActivitySettingDefault	activity;

	SettingDefaultCheckListener(final ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final View view, final boolean checked) {

		// Views are compared by identity, so a view that is none of these fields matches no branch
		// and nothing is saved.
		if (view == activity.openBookEffect) {

			activity.readSettings.setOpenBookEffect(checked);

		} else if (view == activity.page3D) {

			ReadManager.getInstance().getSettings().setPage3D(checked);

		} else if (activity.groupItemReadSh == view) {

			activity.readSettings.setReadSh(checked);

		} else if (activity.coverFlower == view) {

			ReadManager.getInstance().getSettings().setCoverFlower(checked);

		} else if (activity.groupItemReadSb == view) {

			activity.readSettings.setReadSb(checked);
		}

		// This second chain starts with a new if, so it is still tested after a match in the first
		// chain.
		if (activity.readSoundKey == view) {

			activity.readSettings.setSoundKey(checked);

		} else if (activity.topInfoBar == view) {

			activity.readSettings.setTopInfoBar(checked);

		} else if (activity.bottomInfoBar == view) {

			activity.readSettings.setBottomInfoBar(checked);

		} else if (activity.batteryType == view) {

			ReadManager.getInstance().getSettings().setBatteryType(checked);

		} else if (activity.fullscreenNextPage == view) {

			ReadManager.getInstance().getSettings().setFullscreenNextPage(checked);

		} else if (activity.showState == view) {

			activity.readSettings.setShowState(checked);

		} else if (activity.pushSwitch == view) {
			
			activity.readSettings.setPushEnabled(checked);
			
		}
	}
}
