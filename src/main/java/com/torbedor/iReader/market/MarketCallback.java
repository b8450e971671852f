/*
 * Callback interface reporting completion or cancellation of an operation.
 */
package com.torbedor.iReader.market;

public interface MarketCallback
{
	public abstract void onComplete();

	public abstract void onCancel();
}
