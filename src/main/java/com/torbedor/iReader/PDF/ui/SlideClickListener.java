/*
 * Opens the matching option menu when one of the two settings rows is tapped: the screen-off row
 * gets PopupMenuFactory's light items and the sleep row its sleep items, each under its group
 * title. Views are matched by identity, and a tap on any other view does nothing.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

final class SlideClickListener implements ItemClickListener {
	final ActivitySettingPDF activity;

	SlideClickListener(ActivitySettingPDF activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View view) {
		if (view == activity.screenCloseSlide) {
			activity.showOptionDialog(PopupMenuFactory.lightItems(),
					R.string.setting_title_group_screenClose);
		} else if (view == activity.sleepSlide) {
			activity.showOptionDialog(PopupMenuFactory.sleepItems(),
					R.string.setting_title_group_sleep);
		}
	}
}
