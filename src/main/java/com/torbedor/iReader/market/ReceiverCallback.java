/*
 * Listener MarketReceiver notifies after a package is added, with its name, or removed.
 */
package com.torbedor.iReader.market;

public interface ReceiverCallback
{
	public void onPackageAdded(String packageName);

	public void onPackageRemoved();
}
