/*
 * Holds the views of one market list row: name, size, pause text, icon, arrows, layouts and action
 * buttons. Code outside the class creates it through the byte constructor, since the no-argument
 * one is private.
 */
package com.torbedor.iReader.market;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder
{
	TextView nameView;
	TextView sizeView;
	TextView pauseText;
	ImageView iconView;
	ImageView arrowDownView;
	ImageView arrowUpView;
	LinearLayout downloadButton;
	RelativeLayout appLayout;
	RelativeLayout deleteLayout;
	LinearLayout deleteButton;
	LinearLayout pauseButton;
	LinearLayout installButton;
	LinearLayout openButton;
	LinearLayout updateButton;

	private ViewHolder()
	{
	}

	ViewHolder(byte b)
	{
		this();
	}
}
