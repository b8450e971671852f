/*
 * Full-screen FrameLayout that hosts a ClassLayout as a popup panel. show() inflates the panel,
 * loads its classes, sizes it to 65% of screen width and 55% of height, centers it horizontally at
 * the given top offset, and records its rectangle in bounds for the touch listener and gesture
 * detector. setListener only takes effect after show(), since it forwards to the panel created
 * there. dismiss() hides the keyboard and asks the panel's listener to refresh; it removes no view
 * itself.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DeviceInfo;

import java.util.Set;

//扩展 windows popwin 
public final class ClassPopup extends FrameLayout
{
	private ClassLayout classLayout;
	/**
	 * Panel rectangle in this layout's coordinates, built from the same margins and size passed to
	 * addView.
	 */
	Rect bounds;
	GestureDetector gestureDetector;
	

	public ClassPopup(Context context)
	{
		super(context);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Does nothing when show() has not run or no ClassListener has been set on the panel.
	 */
	public final void dismiss()
	{
		ClassLayout classLayout = this.classLayout;
		if (classLayout != null)
		{
			ClassListener listener = classLayout.getListener();
			if (listener != null)
			{
				Context context = classLayout.getContext();
				IBinder token = classLayout.getWindowToken();
				String s = Context.INPUT_METHOD_SERVICE;
				InputMethodManager imm = (InputMethodManager) context.getSystemService(s);
				imm.hideSoftInputFromWindow(token, 0);
				listener.onRefresh();
			}
		}
	}

	public final void show(int top, Set classSet)
	{
		LayoutInflater inflater = (LayoutInflater) AppUtil.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		classLayout = (ClassLayout) inflater.inflate(R.layout.bookshelf_class2, null);
		classLayout.loadClasses();
		float l = DeviceInfo.getScreenWidth() * 0.65f;
		float mheight = DeviceInfo.getScreenHeight() * 0.55f;
		LayoutParams params = new LayoutParams((int) l, (int) mheight);
		// Example: on a 1080-pixel-wide screen l is 702, hv is 378, and each side margin is 189
		// (hv >> 1), so the panel is centered.
		int hv = (int) (DeviceInfo.getScreenWidth() - l);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(hv >> 1, top, hv >> 1, 0);
		addView(classLayout, params);
		// Grows the panel vertically from 20% to full height over 300 ms; the horizontal scale
		// stays at 1.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.2f, 1.0f);
		scaleAnimation.setDuration(300);
		classLayout.setAnimation(scaleAnimation);
		bounds = new Rect(params.leftMargin, params.topMargin,
						  params.leftMargin + params.width, params.topMargin + params.height);
		this.classLayout.setClassSet(classSet);
		gestureDetector = new GestureDetector(new GestureListener(this, (byte) 0));
		setOnTouchListener(new PopupTouchListener(this));
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Reports every touch as consumed, even when no child handled it, so the parent treats all
		// touches as handled by this popup.
		super.dispatchTouchEvent(ev);
		return true;
	}

	public final void setListener(ClassListener listener)
	{
		if (classLayout != null)
		{
			classLayout.setListener(listener);
		}
	}

}
