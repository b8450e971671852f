/*
 * Forwards a click on a Line_SlideText row to its listener as onItemClick(line); with no listener
 * set, the click does nothing.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class SlideTextClickListener implements View.OnClickListener
{
	final Line_SlideText line;

	SlideTextClickListener(Line_SlideText line)
	{
		this.line = line;
	}

	@Override
	public final void onClick(View v)
	{
		if (line.listener != null)
			line.listener.onItemClick(line);
	}
}
