/*
 * Caches the views of one cloud_backup_item row, so BookSelectAdapter looks them up once per
 * inflated row and reuses them through the view tag.
 */
package com.torbedor.iReader.cloud.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BookItemViewHolder 
{
	LinearLayout itemLayout;
	TextView nameText;
	TextView markText;
	TextView progressText;
	CheckBox checkBox;
	ImageView cover;
	TextView dateText;

	private BookItemViewHolder()
	{
	}

	/**
	 * The byte argument is not read; this constructor only delegates to the private one.
	 */
	BookItemViewHolder(byte marker)
	{
		this();
	}
}
