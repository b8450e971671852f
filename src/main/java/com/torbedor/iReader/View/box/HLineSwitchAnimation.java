/*
 * setItems builds equally weighted TextView tabs tagged with their index, each with a
 * SwitchTabClickListener, and uses the default text colour for the line. dispatchDraw draws the
 * line over the children at position times the tab width. update animates position through an
 * ObjectAnimator, which calls setPosition by the property name "position".
 */
package com.torbedor.iReader.View.box;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout.ListenerSwitchTab;

import java.util.ArrayList;

/**
 * Tab strip with a line under the current tab. update slides the line to a page, setCurrentIndex
 * puts it there at once.
 */
public class HLineSwitchAnimation extends LinearLayout
{
	ListenerSwitchTab switchListener;
	private float position;
	private Paint linePaint = new Paint();

	public HLineSwitchAnimation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public final void setItems(ArrayList items, int textColor)
	{
		removeAllViews();
		linePaint.setColor(textColor);
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.get(i);
			TextView tab = new TextView(getContext());
			tab.setText(item.title);
			tab.setGravity(Gravity.CENTER);
			// An item's textColor of 0 falls back to the strip's colour.
			tab.setTextColor(item.textColor != 0 ? item.textColor : textColor);
			if (item.backgroundId != 0)
				tab.setBackgroundResource(item.backgroundId);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(new SwitchTabClickListener(this));
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public final void setSwitchListener(ListenerSwitchTab listener)
	{
		switchListener = listener;
	}

	public final void setCurrentIndex(int index)
	{
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == index);
		setPosition(index);
	}

	public final void update(int page)
	{
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == page);
		// The animator finds setPosition from the property name, so renaming that method breaks
		// the slide; it runs for 300 ms from the current position.
		ObjectAnimator.ofFloat(this, "position", position, page).setDuration(300).start();
	}

	/** Animated by update; the line's left edge in tab widths. */
	public final void setPosition(float position)
	{
		this.position = position;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// With no tabs there is no width to divide, so no line is drawn.
		if (getChildCount() == 0)
			return;
		// A width of 1080 with 3 tabs gives 360 per tab; position 1.5 puts the line from 540 to
		// 900.
		float tabWidth = (float) getWidth() / getChildCount();
		// The line is 3 dp high along the bottom edge.
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(position * tabWidth, getHeight() - lineHeight, (position + 1) * tabWidth, getHeight(), linePaint);
	}
}
