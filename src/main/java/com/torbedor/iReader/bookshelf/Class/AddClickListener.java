/*
 * Click handler for the add-class entry of a ClassLayout. It appends the layout's shared edit row
 * to the end of the class list if that row isn't already shown, then focuses its text field, turns
 * its button into a finish button bound to a ConfirmAddListener, and opens the soft keyboard.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class AddClickListener implements View.OnClickListener
{
	final ClassLayout layout;

	AddClickListener(ClassLayout cl)
	{
		super();
		layout = cl;
	}

	@Override
	public final void onClick(View v)
	{
		// The edit row is given this tag string when appended, so finding it means the row is
		// already in classBody and a second tap only refocuses it instead of adding another copy.
		View add = layout.classBody.findViewWithTag("1 ");
		if (add == null)
		{
			// loadClasses rebuilds classBody and inflates a fresh editView, so the tag and cleared
			// text are set on the new row that is appended next.
			layout.loadClasses();
			layout.editView.setTag("1 ");
			((EditText) layout.editView.findViewById(R.id.class_edit_t)).setText("");

			layout.classBody.addView(layout.editView, layout.classBody.getChildCount());
			// Posted so the scroll runs after this click returns, once the appended row is part of
			// the view hierarchy.
			AppUtil.getHandler().post(new ScrollToBottomTask(this));

		}
		EditText e = ((EditText) layout.editView.findViewById(R.id.class_edit_t));
		Button btn = ((Button) layout.editView.findViewById(R.id.class_remove));
		e.setFocusable(true);
		e.requestFocus();
		e.setFocusableInTouchMode(true);
		btn.setText(R.string.plugin_finish);
		btn.setBackgroundResource(R.drawable.default_btn_color_selector);
		btn.setTextColor(AppUtil.getResources().getColor(R.color.public_white));
		btn.setOnClickListener(new ConfirmAddListener(layout, e));
		InputMethodManager inputManager = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(e, 0);
	}
}
