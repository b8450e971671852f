package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

final class BindCallback implements HttpCallback {
	final CloudSync owner;
	private final BindCheckListener listener;

	BindCallback(CloudSync sync, BindCheckListener listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onStatus(4);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "result:" + json;
			boolean result = CloudBookSync.parseDownloadUrl(json);
			if (result) {
				if (this.listener != null) {
					this.listener.onStatus(2);
				}
			} else {
				if (this.listener != null) {
					this.listener.onStatus(3);
				}
			}
			break;
		}
	}
}
