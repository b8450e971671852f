/*
 * Repeats one step of a Line_Aliquots_Seek for a view and MenuItem captured at construction, so
 * each run takes the same step without reading the view's tag again.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class SeekRepeatRunnable implements Runnable
{
	final Line_Aliquots_Seek seek;
	private final View view;
	private final MenuItem item;

	SeekRepeatRunnable(Line_Aliquots_Seek seek, View view, MenuItem item)
	{
		this.seek = seek;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void run()
	{
		Line_Aliquots_Seek.step(seek, view, item);
	}
}
