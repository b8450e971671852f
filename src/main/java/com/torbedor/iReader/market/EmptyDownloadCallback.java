/*
 * HTTP listener that MarketManager.fetchCallback attaches to each callback request; it ignores
 * every event it receives.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.net.HttpCallback;

final class EmptyDownloadCallback implements HttpCallback
{
	final MarketManager manager;

	EmptyDownloadCallback(MarketManager marketManager)
	{
		this.manager = marketManager;
	}

	@Override
	public final void onHttpEvent(int arg1, Object arg2)
	{

	}
}
