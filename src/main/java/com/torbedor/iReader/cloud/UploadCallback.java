/*
 * Reports the result of CloudSync.uploadBookInfo through onProgress. It sends state 2 with code 0
 * when the reply parses with status 0, and state 3 with the server's status when that status is
 * non-zero. It sends state 3 with -1 when the request fails or the reply cannot be parsed.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

final class UploadCallback implements HttpCallback {
	final CloudSync owner;
	private final SyncListener listener;

	UploadCallback(CloudSync sync, SyncListener listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onProgress(3, -1);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "uploadBookInfo2Cloud result:" + json;
			CloudResponse2 resultData = CloudBookSync.parseResponse(json);
			if (resultData != null) {
				if (resultData.status == 0) {
					if (this.listener != null) {
						this.listener.onProgress(2, 0);
					}
				} else {
					if (this.listener != null) {
						// The server status is passed through as the code, so a server status of 2
						// looks the same as the oversized-payload code sent by uploadBookInfo.
						this.listener.onProgress(3,
								resultData.status);
					}
				}
			} else {
				if (this.listener != null) {
					this.listener.onProgress(3, -1);
				}
			}
			break;
		}
	}
}
