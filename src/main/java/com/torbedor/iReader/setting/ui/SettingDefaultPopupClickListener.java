/*
 * Applies a choice from a default-settings popup menu. It closes the dialog and reads the MenuItem
 * from the tapped view's tag. It routes the item's value by id to the auto-scroll effect, the
 * page-turn effect, the screen-close time or the sleep time, then has the activity refresh its
 * effect displays.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.config.ReadMode;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

class SettingDefaultPopupClickListener implements ItemClickListener
{
	final ActivitySettingDefault	activity;
	private final MenuDialog			dialog;

	SettingDefaultPopupClickListener(final ActivitySettingDefault activity, final MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(final View view) {
		dialog.dismiss();

		final MenuItem item = (MenuItem) view.getTag();
		// Ids 1 to 2 set auto-scroll, 3 to 6 page turn, 16 to 19 screen close, and 20 to 23 sleep;
		// other ids only lead to the refresh.
		switch (item.id) {

		case 1:
		case 2:
			ReadManager.getInstance().getSettings().setAutoScrollEffect(item.value);
			break;

		case 3:
		case 4:
		case 5:
		case 6:
			ReadManager.getInstance().getSettings().setPageTurnEffect(item.value);
			// effect 3 scrolls the page instead of turning it
			if (item.value == 3) {
				activity.readSettings.setReadMode(ReadMode.Scroll);
			} else {
				// Any other page-turn value sets Read mode, so choosing it after value 3 leaves
				// scroll mode.
				activity.readSettings.setReadMode(ReadMode.Read);
			}
			break;

		case 16:
		case 17:
		case 18:
		case 19:
			activity.readSettings.setScreenCloseTime(item.value);
			break;

		case 20:
		case 21:
		case 22:
		case 23:
			activity.readSettings.setSleepTime(item.value);
			break;
		}

		activity.refreshEffects();
	}
}
