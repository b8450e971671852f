/*
 * An HttpCallback that ignores every event; it keeps its owner but never calls processNextAction
 * on it.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.net.HttpCallback;

final class NoopCallback implements HttpCallback
{
	final ServerActionHandler owner;

	NoopCallback(final ServerActionHandler owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(final int arg1, final Object obj)
	{
		// do nothing
	}
}
