/*
 * Focus listener for a class-rename edit row: when its text field gains focus, the row's button
 * gets the finish label, background and white text, the same look AddClickListener gives the add
 * row. Losing focus changes nothing.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class EditFocusListener implements View.OnFocusChangeListener
{
	final ClassLayout layout;
	private final EditText text;
	private final Button button;

	EditFocusListener(ClassLayout cl, EditText et, Button btn)
	{
		super();
		layout = cl;
		text = et;
		button = btn;
	}

	@Override
	public final void onFocusChange(View view, boolean flag)
	{
		String msg = "-------onFocusChange-------" + flag;
		if (flag)
		{
			boolean finish = text.isFocused() && flag;
			if (finish)
			{
				button.setText(R.string.plugin_finish);
		        button.setBackgroundResource(R.drawable.default_btn_color_selector);
		        button.setTextColor(AppUtil.getResources().getColor(R.color.public_white));
			}
			// Requests a redraw whenever focus is gained; postInvalidate may be called from any
			// thread.
			button.postInvalidate();
		}
	}
}
