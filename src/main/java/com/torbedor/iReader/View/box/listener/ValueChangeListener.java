package com.torbedor.iReader.View.box.listener;

public interface ValueChangeListener
{
	/** The final value, once the steps have stopped. */
	public void onValueChanged(int value);

	/** Each intermediate value while stepping. */
	public void onValueChanging(int value);
}
