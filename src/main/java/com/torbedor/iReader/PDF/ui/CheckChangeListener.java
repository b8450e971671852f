/*
 * Routes a switch toggle on the settings screen to the matching setter on the activity's
 * readSettings, choosing the setting by comparing the toggled view with the activity's two switch
 * rows; any other view is ignored.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckBoxListener;

final class CheckChangeListener implements CheckBoxListener
{
	final ActivitySettingPDF activity;

	CheckChangeListener(ActivitySettingPDF activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(View view, boolean isChecked)
	{
		if (activity.soundKeyCheck == view)
		{
			activity.readSettings.setSoundKey(isChecked);
		} else if (activity.showStateCheck == view)
		{
			activity.readSettings.setShowState(isChecked);
		}
	}
}
