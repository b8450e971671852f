/*
 * Turns a row of step items into a bounded numeric stepper. Each item's value is added to a
 * current value, and the result is clamped between a minimum and a maximum, shown as text and
 * passed to an optional listener. Press and click handlers installed in the constructor drive
 * step(), which reschedules itself through the handler while the view is held. On release,
 * onRelease reports whether a bound was hit. setRange must run first: with both bounds still zero,
 * every step clamps to 0.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torbedor.iReader.View.box.listener.ValueChangeListener;

import java.util.ArrayList;

public class Line_Aliquots_Seek extends Line_Aliquots
{
	int currentValue;
	int maxValue;
	int minValue;
	ValueChangeListener listener;
	boolean continuous;
	
	Handler handler = new SeekHandler(this);;
	public Line_Aliquots_Seek(Context context)
	{
		this(context, null);
	}

	public Line_Aliquots_Seek(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Swaps seek-specific press and click handlers into the inherited listener fields.
		pressListener = new SeekPressListener(this);
		itemClickListener = new SeekItemClickListener(this);
		continuous = true;
	}

	// Applies the item's step once and repeats it every 100 ms while the view stays pressed.
	static void step(Line_Aliquots_Seek seek, View view, MenuItem item)
	{
		seek.adjust(item);
		if (seek.continuous && view.isPressed() && view.isEnabled())
			seek.handler.postDelayed(new SeekRepeatRunnable(seek, view, item), 100);
		else
			seek.onRelease(item);
	}

	final void onRelease(MenuItem item)
	{
		if (maxValue == currentValue)
			onLimitReached(item.id);
		else if (minValue == currentValue)
			onLimitReached(item.id);
		else
			onLimitCleared();
		// Removing any pending message 2 before sending it again leaves at most one queued, due
		// 100 ms after the latest release.
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 100);
	}

	public final void setListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	public final void setRange(ArrayList items, int max, int min, int currentValue) {
		super.setItems(items);
		this.maxValue = max;
		this.minValue = min;
		this.currentValue = currentValue;
		setValueText(String.valueOf(this.currentValue));
	}

	protected final void adjust(MenuItem item)
	{
		// Example: current 5 with step +3 and max 7 gives 8, which is clamped to 7. A step of -10
		// with min 0 gives 0.
		int i = item.value + currentValue;
		if (i >= maxValue)
			i = maxValue;
		else if (i <= minValue)
			i = minValue;
		currentValue = i;
		setValueText(String.valueOf(currentValue));
		if (listener != null)
			listener.onValueChanging(currentValue);
		Log.i("LOG", "mAliquotCurr:" + currentValue + " mAliquotMax:" + maxValue + " mAliquotMin:" + minValue);
	}
}
