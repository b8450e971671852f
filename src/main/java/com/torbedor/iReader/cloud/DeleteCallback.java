/*
 * Reports the outcome of CloudSync.deleteCloudBooks. Status 2 is sent only when the reply parses
 * and its status field is 0. Status 3 covers a failed request, an unparseable reply and any other
 * status, so the listener cannot tell these cases apart.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

final class DeleteCallback implements HttpCallback {
	final CloudSync owner;
	private final DeleteBooksListener listener;

	DeleteCallback(CloudSync sync, DeleteBooksListener listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onDeleteStatus(3);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "deletebook result:" + json;
			CloudResponse2 resultData = CloudBookSync.parseResponse(json);
			if (resultData != null) {
				if (resultData.status == 0) {
					if (this.listener != null) {
						this.listener.onDeleteStatus(2);
					}
				} else {
					if (this.listener != null) {
						this.listener.onDeleteStatus(3);
					}
				}
			} else {
				if (this.listener != null) {
					this.listener.onDeleteStatus(3);
				}
			}
			break;
		}
	}
}
