package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap anywhere on the row toggles its switch. */
final class CheckLineClickListener implements View.OnClickListener
{
	final Line_CheckBox line;

	CheckLineClickListener(Line_CheckBox line)
	{
		this.line = line;
	}

	@Override
	public final void onClick(View v)
	{
		line.checkBox.toggle();
	}
}
