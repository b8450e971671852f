package com.torbedor.iReader.View.box.listener;

import android.view.View;

public interface CheckBoxListener
{
	/** view is the Line_CheckBox row whose switch changed. */
	public void onCheckedChanged(View view, boolean checked);
}
