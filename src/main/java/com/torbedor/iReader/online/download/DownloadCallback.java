package com.torbedor.iReader.online.download;

public interface DownloadCallback {
	void onCancel();

	void onComplete();

	void onError();
}
