/*
 * Shows the file-type scan menu as a drop-down from the scan anchor view. The menu is shifted
 * right by the anchor's width and slides in from the top. The activity is registered as the
 * listener for the chosen file type, so the choice is reported back to it.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.ViewInflater;
import com.torbedor.iReader.ui.extension.pop.PopFileTypeMenu;

final class ScanPopupClickListener implements View.OnClickListener {
	final ActivityLocalBase activity;

	ScanPopupClickListener(final ActivityLocalBase activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Context context = this.activity.getApplicationContext();
		PopFileTypeMenu localFileScanPop = new PopFileTypeMenu(ViewInflater.inflate(context, R.layout.file_scan),	this.activity.popupCallback);
		localFileScanPop.setAnimationStyle(R.style.pop_top_in_animation);
		localFileScanPop.showAsDropDown(this.activity.scanAnchorView, this.activity.scanAnchorView.getWidth(), 0);
		localFileScanPop.setOnFileTypeSelectedListener(this.activity);
	}
}
