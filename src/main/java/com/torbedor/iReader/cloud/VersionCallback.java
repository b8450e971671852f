/*
 * Handles the reply of CloudSync.requestBookVersions by calling onBooksLoaded once. It passes null
 * when the request fails, and otherwise whatever parseBookMd5List returns, without checking it, so
 * the listener must handle a null or empty list itself.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

import java.util.ArrayList;

final class VersionCallback implements HttpCallback {
	final CloudSync owner;
	private final SyncListener listener;

	VersionCallback(CloudSync sync, SyncListener listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onBooksLoaded(null);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "getCloudBookVersion result:" + json;
			ArrayList mListBooks = CloudBookSync.parseBookMd5List(json);
			if (this.listener != null) {
				this.listener.onBooksLoaded(mListBooks);
			}
			break;
		}
	}
}
