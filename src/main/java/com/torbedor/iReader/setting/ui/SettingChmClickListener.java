/*
 * Applies a choice from the CHM settings popup menu: it closes the dialog, reads the chosen
 * MenuItem from the tapped view's tag, stores the item's value as the screen-close or sleep time
 * according to its id, then has the activity update its settings.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class SettingChmClickListener implements ItemClickListener
{
	final ActivitySettingCHM	activity;
	private final MenuDialog	dialog;

	SettingChmClickListener(final ActivitySettingCHM activity, final MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(final View view) {
		dialog.dismiss();

		final MenuItem item = (MenuItem) view.getTag();
		// Ids 16 to 19 set the screen-close time and ids 20 to 23 set the sleep time; any other id
		// changes nothing but still reaches the update below.
		switch (item.id) {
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

		activity.updateSettings();
	}
}
