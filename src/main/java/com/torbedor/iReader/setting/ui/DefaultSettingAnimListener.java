/*
 * Forwards page selections from a scrolling view to the settings activity's switch animation, so
 * the animation follows the selected page; scroll starts are ignored.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.animation.ScrollListener;

class DefaultSettingAnimListener implements ScrollListener
{
	final ActivitySettingDefault	activity;

	DefaultSettingAnimListener(final ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStart() {

	}

	@Override
	public final void onPageSelected(final int step) {
		activity.switchAnimation.update(step);
	}
}
