/*
 * Receives each task and code passed to AppDownloadManager.notifyState.
 */
package com.torbedor.iReader.download.store;

public abstract interface DownloadStateListener
{
	abstract void onStateChanged(AppDownloadTask task, int state);
}
