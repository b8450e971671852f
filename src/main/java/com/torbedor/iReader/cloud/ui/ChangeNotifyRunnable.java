/*
 * Runnable posted by CloudChangeListener that calls notifyDataSetChanged on the listener's
 * BookRestoreAdapter on the thread that runs it.
 */
package com.torbedor.iReader.cloud.ui;

final class ChangeNotifyRunnable implements Runnable {
	final CloudChangeListener adapterHolder;

	ChangeNotifyRunnable(CloudChangeListener bookRestoreAdapter2) {
		this.adapterHolder = bookRestoreAdapter2;
	}

	@Override
	public final void run() {
		adapterHolder.adapter.notifyDataSetChanged();
	}
}
