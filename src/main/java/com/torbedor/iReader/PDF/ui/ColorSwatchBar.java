/*
 * Lays out a horizontal row of equal-width color swatches, one per given color, and marks the
 * selected one with a border. Each swatch carries its color as its view tag. On a tap,
 * SwatchClickListener reads that tag, notifies colorListener and calls setSelectedColor to move
 * the border.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.util.ScreenUtil;

public final class ColorSwatchBar extends LinearLayout
{
	private int[] colors = null;
	private int selectedIndex;
	private int borderRes;
	private View.OnClickListener clickListener = new SwatchClickListener(this);
	ColorSelectListener colorListener;

	public ColorSwatchBar(Context context, int[] colors, int selectedIdx, ColorSelectListener listener)
	{
		super(context);
		this.colorListener = listener;
		this.colors = colors;
		selectedIndex = selectedIdx;
		borderRes = R.drawable.pdf_thumb_border;
		buildSwatches(context);
	}

	/**
	 * With null or empty colors no swatch is added and nothing is selected; otherwise selectedIdx
	 * must be a valid index into colors.
	 */
	private void buildSwatches(Context context)
	{
		int len = 0;
		// Width -1 is MATCH_PARENT. Every swatch shares this one params object with weight 1, so
		// they split the row evenly, each 40 dp tall with 10 dp margins.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				-1, ScreenUtil.dipToPixel(context, 40));
		itemParams.gravity = Gravity.CENTER;
		itemParams.weight = 1.0F;
		int margin = ScreenUtil.dipToPixel(context, 10);
		itemParams.leftMargin = (margin);
		itemParams.rightMargin = (margin);
		itemParams.topMargin = (margin);
		itemParams.bottomMargin = (margin);
		if (colors == null)
		{
			len = 0;
		} else
		{
			len = colors.length;
		}
		if (len != 0)
		{
			for (int i = 0; i < len; i++)
			{
				Swatch swatch = new Swatch(context);
				swatch.setLayoutParams(itemParams);
				swatch.setBackgroundColor(colors[i]);
				swatch.setTag(Integer.valueOf(colors[i]));
				addView(swatch);
				swatch.setOnClickListener(clickListener);
			}
			setOrientation(LinearLayout.HORIZONTAL);
			setSelectedColor(colors[selectedIndex]);
		}
	}

	/**
	 * Matches by color value, not by position: every swatch whose tag equals color gets the border
	 * and all others get 0, so duplicate colors are all marked.
	 */
	public final void setSelectedColor(int color)
	{
		int swatchCount = getChildCount();
		for (int i = 0; i < swatchCount; i++)
		{
			Swatch swatch = (Swatch) getChildAt(i);
			int swatchColor = ((Integer) swatch.getTag()).intValue();
			swatch.setBorder(color == swatchColor ? borderRes : 0);
			swatch.invalidate();
		}
	}
}
