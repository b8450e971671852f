/*
 * Displays a clickable row with a title and a subtitle, taken from the first two children of an
 * inflated layout. An icon can sit before the title and another after the subtitle. The click
 * handler is created in the constructor and is attached, together with the stored background, each
 * time a title is set. The ItemClickListener given to setListener is held in a protected field for
 * that handler. Text colours come from the base class and from attribute index 2, read in
 * initView.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.ImageCache;

public class Line_SlideText extends ABSPluginView
{
	protected ItemClickListener listener;
	private View.OnClickListener clickListener;
	private TextView subtitleView;
	private TextView titleView;

	public Line_SlideText(Context context)
	{
		this(context, null);
	}

	public Line_SlideText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		clickListener = new SlideTextClickListener(this);
	}

	private void bindListeners()
	{
		if (backgroundRes != 0)
			setBackgroundResource(backgroundRes);
		setOnClickListener(clickListener);
	}

	public final void setTitleGravity(int g)
	{
		titleView.setGravity(g);
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs, int defStyle)
	{
		LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text, this, true);
		super.initView(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, com.chaozh.iReader.res.Styleable.pluginView);
		// Without this attribute, subTextColor keeps its current value. A colour of 0 leaves the
		// subtitle's layout colour untouched.
		if (a.hasValue(2))
			subTextColor = a.getColor(2, 0);
		titleView = (TextView)getChildAt(0);
		subtitleView = (TextView)getChildAt(1);
		if (textColor != 0)
			titleView.setTextColor(textColor);
		if (subTextColor != 0)
			subtitleView.setTextColor(subTextColor);
		a.recycle();
	}

	public final void setListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	public final void setTitle(String text)
	{
		bindListeners();
		titleView.setText(text);
		// 8 is View.GONE, so the subtitle takes no space. setTitles changes only the text and
		// leaves this visibility as it is.
		subtitleView.setVisibility(8);
	}

	public final void setTitles(String title, String subTitle)
	{
		bindListeners();
		titleView.setText(title);
		subtitleView.setText(subTitle);
	}

	public final void setTitleIcon(int resid)
	{
		if (resid != 0)
		{
			Bitmap bitmap = ImageCache.getInstance().getBitmap(resid, null);
			Drawable icon = new BitmapDrawable(bitmap);
			icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			titleView.setCompoundDrawables(icon, null, null, null);
		}
	}

	public final void setSubtitleIcon(int resid)
	{
		if (resid != 0)
		{
			Bitmap bitmap = ImageCache.getInstance().getBitmap(resid, null);
			Drawable indicator = new BitmapDrawable(bitmap);
			indicator.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The indicator goes in the right-hand slot, after the subtitle text. Its bounds are
			// set to the bitmap's size because setCompoundDrawables draws with the bounds it is
			// given.
			subtitleView.setCompoundDrawables(null, null, indicator, null);
		}
	}
	
	@Override
	public void setBackgroundResource(int resid)
	{
		super.setBackgroundResource(resid);
	}
}
