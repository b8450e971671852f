/*
 * Handles a tap on a color swatch: it reads the color from the view tag, notifies colorListener,
 * then moves the border. Without a listener the tap is ignored entirely, and the border stays
 * where it was.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class SwatchClickListener implements View.OnClickListener
{
	final ColorSwatchBar owner;

	SwatchClickListener(ColorSwatchBar owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.colorListener == null)
		{
			return;
		}
		int color = ((Integer) v.getTag()).intValue();
		owner.colorListener.onColorSelected(color);
		owner.setSelectedColor(color);
	}
}
