package com.torbedor.iReader.View.box;

import android.widget.CompoundButton;

/** Reports the row itself, so listeners can tell the rows apart. */
final class CheckLineCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final Line_CheckBox line;

	CheckLineCheckedListener(Line_CheckBox line)
	{
		this.line = line;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (line.checkListener != null)
			line.checkListener.onCheckedChanged(line, isChecked);
	}
}
