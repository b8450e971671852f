/*
 * Handles a pick in the settings option menu: it closes the dialog, stores the item's value as the
 * screen-off time or the sleep time depending on the item id, then refreshes the activity's rows.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class OptionSelectListener implements ItemClickListener
{
	final ActivitySettingPDF activity;
	private final MenuDialog dialog;

	OptionSelectListener(ActivitySettingPDF activity, MenuDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public final void onItemClick(View view)
	{
		dialog.dismiss();
		MenuItem menuItem = (MenuItem) view.getTag();
		// Ids 16 to 19 are screen-off choices and 20 to 23 are sleep choices; any other id stores
		// nothing, but the rows are still refreshed.
		switch (menuItem.id)
		{
		case 16:
		case 17:
		case 18:
		case 19:
			activity.readSettings.setScreenCloseTime(menuItem.value);
			break;

		case 20:
		case 21:
		case 22:
		case 23:
			activity.readSettings.setSleepTime(menuItem.value);
			break;

		default:
			break;
		}
		activity.refreshSettingValues();
	}
}
