/*
 * Turns a tap on a skin grid cell into a call to the activity's handleItemClick, passing the
 * AppDownloadTask the adapter holds at that position.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.download.store.AppDownloadTask;

class SkinItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivitySkin	activity;

	SkinItemClickListener(final ActivitySkin activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
		final AppDownloadTask item = (AppDownloadTask) activity.adapter.getItem(position);
		activity.handleItemClick(item);
	}
}
