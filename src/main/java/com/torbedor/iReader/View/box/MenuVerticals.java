/*
 * Builds a vertical list of title rows, one per MenuItem. Each row is tagged with its item, so a
 * shared click listener can tell from the clicked view which item was chosen.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.listener.ItemClickListener;

import java.util.ArrayList;

public class MenuVerticals extends ABSPluginView
{
	private ItemClickListener listener;
	private int padding;

	public MenuVerticals(Context context)
	{
		this(context, null);
	}

	public MenuVerticals(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setItemPadding(int padding)
	{
		this.padding = padding;
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs, int defStyle)
	{
		super.initView(context, attrs, defStyle);
		setOrientation(1);
	}

	public final void setListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Each call appends rows and keeps existing children. Listener and padding are read here, so
	 * they must be set first. A null list adds nothing.
	 */
	public final void populate(ArrayList items, int titleGravity) {
		int count = items == null ? 0 : items.size();
		setOrientation(1);
		if (padding != 0)
			setPadding(padding, 0, padding, 0);
		for (int i = 0; i < count; i++)
		{
			MenuItem item  = (MenuItem)items.get(i);
			// -1 and -2 give match-parent width and wrap-content height, and gravity 17 centres
			// the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			lp.gravity = 17;
			Line_SlideText slideText = new Line_SlideText(getContext());
			// The empty subtitle keeps a subtitle view in place, so the item's icon can sit at its
			// right end.
			slideText.setTitles(item.title, "");
			if (item.iconRes != 0)
				slideText.setSubtitleIcon(item.iconRes);
			slideText.setTitleGravity(titleGravity);
			slideText.setListener(listener);
			slideText.setTag(item);
			if (item.backgroundId != 0)
				slideText.setBackgroundResource(item.backgroundId);
			addView(slideText, lp);
		}
	}
}
