package com.torbedor.iReader.market;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one market list row so they are looked up once per row view.
 */
final class ViewHolder
{
	TextView nameText;
	TextView statusText;
	TextView versionText;
	ImageView icon;
	ImageView badge;
	ImageView checkIcon;
	LinearLayout iconLayout;
	RelativeLayout contentLayout;
	RelativeLayout rootLayout;
	LinearLayout cancelLayout;
	LinearLayout pauseLayout;
	LinearLayout installLayout;
	LinearLayout progressLayout;
	LinearLayout actionLayout;

	private ViewHolder()
	{
	}

	/**
	 * The byte argument is ignored; it only gives code in the package a way to reach the private
	 * constructor.
	 */
	ViewHolder(byte b)
	{
		this();
	}
}
