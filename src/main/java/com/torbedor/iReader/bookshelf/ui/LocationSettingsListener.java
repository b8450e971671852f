/*
 * Answers a dialog asking whether to open the location settings. When data is true, the platform's
 * location-source settings screen starts from the shelf activity; false does nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class LocationSettingsListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;

	LocationSettingsListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onDialogAction(View target, CharSequence toast, int errCode, Object data) {
		boolean openSettings = (Boolean) data;
		if (openSettings) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			shelf.startActivity(intent);
		}
	}

}
