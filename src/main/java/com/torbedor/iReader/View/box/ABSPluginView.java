package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.chaozh.iReader.res.Styleable;

/**
 * Base of the setting rows. The constructor calls initView, so a subclass's fields are not yet
 * initialised when its initView runs.
 */
public class ABSPluginView extends LinearLayout
{
	protected int textColor;
	protected int subTextColor;
	protected int backgroundRes;

	public ABSPluginView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs, 0);
	}

	/** Reads pluginView: 0 background, 1 text colour, 2 subtext colour. */
	protected void initView(Context context, AttributeSet attrs, int defStyle)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.pluginView);
		backgroundRes = a.getResourceId(0, 0);
		textColor = a.getColor(1, 0);
		subTextColor = a.getColor(2, 0);
		a.recycle();
	}
}
