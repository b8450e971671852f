/*
 * Handles the reply of CloudSync.requestBookList, which has already sent onStatusChanged(1, 0,
 * null). The listener then gets state 2 with the parsed books, or state 3 with a reason code.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

import java.util.ArrayList;

final class BookListCallback implements HttpCallback {
	final CloudSync owner;
	private final StatusCallback listener;

	BookListCallback(CloudSync sync, StatusCallback listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			// Reason 1 marks a failed request, unlike reason 2 below, which marks a reply with no
			// books.
			if (this.listener != null) {
				this.listener.onStatusChanged(3, 1, null);
			}
			break;
		case 5:
			String json = (String) content;
			String log = "booklist result:" + json;
			ArrayList books = CloudBookSync.parseBookBases(json);
			// A null parse result and an empty list are both reported as reason 2, so the listener
			// never gets an empty list with state 2.
			if (books != null && books.size() > 0) {
				if (this.listener != null) {
					this.listener.onStatusChanged(2, 0, books);
				}
			} else {
				if (this.listener != null) {
					this.listener.onStatusChanged(3, 2, null);
				}
			}
			break;
		}
	}
}
