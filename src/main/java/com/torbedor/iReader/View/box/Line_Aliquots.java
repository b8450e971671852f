/*
 * build turns each MenuItem into a TextView when it has a title, otherwise into an ImageView of
 * its icon. Each child is equally weighted, tagged with its item, and reports clicks through
 * AliquotClickListener to aliquotListener. setItems only stores the list, so build must follow it,
 * while setItem builds at once. setValueText places a value text as the second child, and
 * onLimitReached and onLimitCleared enable or disable children.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.AliquotListener;

import java.util.ArrayList;

/**
 * A row of equal buttons, one per MenuItem, tagged with their item. An optional value text sits
 * after the first button.
 */
public class Line_Aliquots extends ABSPluginView
{
	protected View.OnClickListener itemClickListener;
	protected View.OnLongClickListener pressListener;
	AliquotListener aliquotListener;
	private ArrayList items;
	private TextView valueView;

	public Line_Aliquots(Context context)
	{
		this(context, null);
	}

	public Line_Aliquots(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Assigned after the super constructor has already run initView, so initView must not rely
		// on this listener.
		itemClickListener = new AliquotClickListener(this);
	}

	/**
	 * Runs inside ABSPluginView's constructor, before this class's constructor body.
	 */
	@Override
	protected void initView(Context context, AttributeSet attrs, int defStyle)
	{
		super.initView(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public final void reset()
	{
		removeAllViews();
		items = null;
		valueView = null;
	}

	public final void setItems(ArrayList items)
	{
		this.items = items;
	}

	public final void setItem(MenuItem item)
	{
		items = new ArrayList();
		items.add(item);
		build();
	}

	public final void setListener(AliquotListener listener)
	{
		this.aliquotListener = listener;
	}

	public final void build()
	{
		// This also removes valueView, which the loop adds back after the first button.
		removeAllViews();
		int count = items == null ? 0 : items.size();
		for (int i = 0; i < count; i++)
		{
			MenuItem item = (MenuItem) items.get(i);
			View child;
			if (item.title != null)
			{
				TextView text = new TextView(getContext());
				text.setText(item.title);
				text.setGravity(Gravity.CENTER);
				if (item.textColor != 0)
					text.setTextColor(item.textColor);
				child = text;
			} else
			{
				ImageView image = new ImageView(getContext());
				image.setImageResource(item.iconRes);
				image.setScaleType(ImageView.ScaleType.CENTER);
				child = image;
			}
			if (item.backgroundId != 0)
				child.setBackgroundResource(item.backgroundId);
			child.setTag(item);
			child.setOnClickListener(itemClickListener);
			// pressListener is only applied to children made by build, so it has to be set before
			// build runs.
			if (pressListener != null)
				child.setOnLongClickListener(pressListener);
			addView(child, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i == 0 && valueView != null)
				addView(valueView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public final void setValueText(String text)
	{
		if (valueView == null)
		{
			valueView = new TextView(getContext());
			valueView.setGravity(Gravity.CENTER);
			if (textColor != 0)
				valueView.setTextColor(textColor);
			// With no children yet, the value view waits for build to add it after the first
			// button; otherwise index 1 places it right after the first button.
			if (getChildCount() > 0)
				addView(valueView, 1, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		valueView.setText(text);
	}

	/** Disables the button whose item has this id, e.g. "+" once the maximum is reached. */
	protected final void onLimitReached(int id)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// The value view has no MenuItem tag, so the instanceof check skips it.
			if (child.getTag() instanceof MenuItem && ((MenuItem) child.getTag()).id == id)
				child.setEnabled(false);
		}
	}

	protected final void onLimitCleared()
	{
		// Re-enables every child, the value view included.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setEnabled(true);
	}
}
