/*
 * Turns the reply of the bind-status request sent by CloudSync.checkBindPhone into one listener
 * status: 4 when the request fails, 2 when CloudBookSync.parseDownloadUrl accepts the reply, and 3
 * when it rejects it.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

final class BindCallback implements HttpCallback {
	final CloudSync owner;
	private final CloudSyncListener listener;

	BindCallback(CloudSync sync, CloudSyncListener listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onSyncStatus(4);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "result:" + json;
			// Whether status 2 or 3 is sent depends only on this boolean; the reply text itself is
			// not passed on.
			boolean result = CloudBookSync.parseDownloadUrl(json);
			if (result) {
				if (this.listener != null) {
					this.listener.onSyncStatus(2);
				}
			} else {
				if (this.listener != null) {
					this.listener.onSyncStatus(3);
				}
			}
			break;
		}
	}
}
