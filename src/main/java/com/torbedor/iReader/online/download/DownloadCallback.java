/*
 * Callback that EbkDownloadTask calls when its download starts, succeeds or fails.
 */
package com.torbedor.iReader.online.download;

public interface DownloadCallback {
	void onStart();

	void onSuccess();

	void onFail();
}
