/*
 * Parses the binary reply of the restore request. The books it contains are passed to
 * onBooksSynced together with the list that was requested. Otherwise status 0 means the request
 * failed, and status 1 means the reply held no books.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;

import java.util.ArrayList;

final class DownloadCallback implements HttpCallback {
	final DownloadBooksTask task;
	private final DownloadDataListener listener;
	private final ArrayList books;

	DownloadCallback(DownloadBooksTask task, DownloadDataListener listener, ArrayList list) {
		this.task = task;
		this.listener = listener;
		this.books = list;
	}

	@Override
	public final void onHttpEvent(int type, Object content) {
		// 0: request failed, 5: response received
		switch (type) {
		case 0:
			if (this.listener != null) {
				this.listener.onSyncStatus(0);
			}
			break;
		case 5:
			// The content is read as raw bytes here and handed to parseBookInfos unchanged.
			byte[] data = (byte[]) content;
			ArrayList bookList = CloudBookSync.parseBookInfos(data);
			if (bookList != null && bookList.size() > 0) {
				if (this.listener != null) {
					this.listener.onBooksSynced(bookList, books);
				}
			} else {
				if (this.listener != null) {
					this.listener.onSyncStatus(1);
				}
			}
			break;
		}
	}
}
