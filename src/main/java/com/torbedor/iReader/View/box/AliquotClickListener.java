package com.torbedor.iReader.View.box;

import android.view.View;

/** Reports a tapped button's item to the row's listener. */
final class AliquotClickListener implements View.OnClickListener
{
	final Line_Aliquots owner;

	AliquotClickListener(Line_Aliquots line)
	{
		owner = line;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.aliquotListener != null)
			owner.aliquotListener.onTabMenuClick((MenuItem) v.getTag());
	}
}
