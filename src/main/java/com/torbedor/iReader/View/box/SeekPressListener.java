package com.torbedor.iReader.View.box;

import android.view.View;

/** A long press steps and keeps stepping while the button stays pressed. */
final class SeekPressListener implements View.OnLongClickListener
{
	final Line_Aliquots_Seek seek;

	SeekPressListener(Line_Aliquots_Seek seek)
	{
		this.seek = seek;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		Line_Aliquots_Seek.step(seek, v, (MenuItem) v.getTag());
		return true;
	}
}
