/*
 * Routes a tap on a step button to Line_Aliquots_Seek.step, passing along the MenuItem stored in
 * the tapped view's tag.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap steps once. */
final class SeekItemClickListener implements View.OnClickListener
{
	final Line_Aliquots_Seek seek;

	SeekItemClickListener(Line_Aliquots_Seek seek)
	{
		this.seek = seek;
	}

	@Override
	public final void onClick(View v)
	{
		Line_Aliquots_Seek.step(seek, v, (MenuItem) v.getTag());
	}
}
