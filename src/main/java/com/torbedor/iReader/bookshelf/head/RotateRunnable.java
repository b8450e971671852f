/*
 * Advances the head message view one step. While auto rotation is on and the bookshelf activity is
 * current, it posts itself again 5 seconds later.
 */
package com.torbedor.iReader.bookshelf.head;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

final class RotateRunnable implements Runnable
{
	final HeadMsgView owner;

	RotateRunnable(final HeadMsgView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// It rotates the instance kept by HeadMsgView, while the autoRotating flag it checks is
		// read from owner.
		final HeadMsgView headMsgView = HeadMsgView.getInstance();
		headMsgView.rotateToNext();
		if (owner.autoRotating
				&& AppUtil.getCurrentActivity() instanceof ActivityBookShelf)
			AppUtil.getHandler().postDelayed(this, 5000L);
	}
}
