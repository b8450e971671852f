/*
 * Caches one restore row's child views; BookRestoreAdapter.getView fills it and stores it in the
 * row's tag, so recycled rows skip the findViewById lookups.
 */
package com.torbedor.iReader.cloud.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
	ImageView cover;
	TextView nameText;
	TextView dateText;
	TextView markText;
	TextView progressText;
	CheckBox checkBox;
	LinearLayout layout;

	private ViewHolder() {

	}

	ViewHolder(byte b) {
		this();
	}
}
