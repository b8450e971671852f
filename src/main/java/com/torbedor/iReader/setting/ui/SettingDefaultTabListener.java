/*
 * Keeps the horizontal scroller in step with the tab strip: switching to tab index N scrolls the
 * activity's scrollerH to page N.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout.ListenerSwitchTab;

class SettingDefaultTabListener implements ListenerSwitchTab
{
	final ActivitySettingDefault	activity;

	SettingDefaultTabListener(final ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchTab(final int index) {
		activity.scrollerH.scrollToPage(index);
	}
}
