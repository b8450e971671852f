/*
 * Stacks one Line_Aliquots row per MenuItem vertically, passing each row its item and the shared
 * AliquotListener.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.listener.AliquotListener;

import java.util.ArrayList;

public class MenuVerticals_IMG extends ABSPluginView
{
	private AliquotListener listener;
	
	public MenuVerticals_IMG(Context context)
	{
		this(context, null);
	}
	
	public MenuVerticals_IMG(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected final void initView(Context context, AttributeSet attrs, int defStyle)
	{
		super.initView(context, attrs, defStyle);
		setOrientation(1);
	}

	public final void setListener(AliquotListener listener)
	{
		this.listener = listener;
	}

	public final void populate(ArrayList items)
	{
		// Rows are appended without clearing earlier ones. The listener is copied into each row
		// here, so setListener must come first. A null list adds no rows.
		int count = items == null ? 0 : items.size();
		for (int i = 0; i < count; i++)
		{
			MenuItem item  = (MenuItem)items.get(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			lp.gravity = 17;
			Line_Aliquots aliquots = new Line_Aliquots(getContext());
			aliquots.setItem(item);
			aliquots.setListener(listener);
			addView(aliquots, lp);
		}
	}
}
