/*
 * Runnable that redraws the skin grid of the listener's activity when it runs.
 */
package com.torbedor.iReader.setting.ui;

class SkinRefreshTask implements Runnable
{
	final SkinDownloadListener	listener;
	SkinRefreshTask(final SkinDownloadListener listener) {
		this.listener = listener;

	}

	@Override
	public void run() {
		listener.activity.refreshGrid();
	}
}
