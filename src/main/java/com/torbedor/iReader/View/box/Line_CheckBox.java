/*
 * Shows one horizontal row with a text label and a check box, inflated from a layout whose first
 * child is the label and whose second is the box. Clicks on the row and check changes on the box
 * go through listener objects built in the constructor. Those listeners are attached only when a
 * label is set through setLabel or setLabelRes, which also apply the stored background. The
 * CheckBoxListener given to setCheckListener is kept in a package field for those handlers.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

public class Line_CheckBox extends ABSPluginView
{
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	CompoundButton_EX checkBox;
	CheckBoxListener checkListener;
	private View.OnClickListener clickListener;
	private TextView label;

	public Line_CheckBox(Context context)
	{
		this(context, null);
	}

	public Line_CheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		clickListener = new CheckLineClickListener(this);
		checkedChangeListener = new CheckLineCheckedListener(this);
	}

	/**
	 * Each call assigns the same listener objects again, so repeated label changes do not stack
	 * handlers.
	 */
	private void bindListeners() {
		if (backgroundRes != 0)
			setBackgroundResource(backgroundRes);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
		setOnClickListener(clickListener);
	}

	public final void setLabelRes(int resid) {
		bindListeners();
		label.setText(resid);
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_check_line, this, true);
		super.initView(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, com.chaozh.iReader.res.Styleable.pluginView);
		label = (TextView)getChildAt(0);
		checkBox = (CompoundButton_EX)getChildAt(1);
		label = (TextView)getChildAt(0);
		if (textColor != 0)
			label.setTextColor(textColor);
		// 0 is horizontal orientation, and gravity 16 centres the children vertically.
		setOrientation(0);
		setGravity(16);
		a.recycle();
	}

	public final void setCheckListener(CheckBoxListener listener)
	{
		this.checkListener = listener;
	}

	public final void setLabel(String labelStr) {
		bindListeners();
		label.setText(labelStr);
	}

	public final void setChecked(boolean isChecked)
	{
		// The box's change listener reacts only if a label has already bound it.
		checkBox.setChecked(isChecked);
	}

	public final void setIcon(int resid) {
		if (resid != 0)
		{
			Bitmap bitmap = ImageCache.getInstance().getBitmap(resid, null);
			Drawable icon = new BitmapDrawable(bitmap);
			// setCompoundDrawables draws with the bounds as given, so they are set to the bitmap's
			// size. A resid of 0 leaves any existing icon in place.
			icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			label.setCompoundDrawables(icon, null, null, null);
		}
	}

	public final void setCheckBoxBackground(int resid)
	{
		checkBox.setBackgroundResource(resid);
	}
}
