package com.torbedor.iReader.View.box;

import android.view.View;

/** A tapped tab becomes current and is reported by its index. */
final class SwitchTabClickListener implements View.OnClickListener
{
	final HLineSwitchAnimation owner;

	SwitchTabClickListener(HLineSwitchAnimation owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		int index = ((Integer) v.getTag()).intValue();
		owner.update(index);
		if (owner.switchListener != null)
			owner.switchListener.onSwitchTab(index);
	}
}
