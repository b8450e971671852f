/*
 * Loads the cloud book list from the local store instead of the network and reports it with the
 * same codes as the network callback: 1 on start, 2 with the books, and 3 with reason 2 when there
 * are none.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

final class BookListTask implements Runnable {
	final CloudSync owner;
	private final StatusCallback listener;

	BookListTask(CloudSync sync, StatusCallback listener) {
		this.owner = sync;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// This runs on the plain Thread started by CloudSync.requestBookListAsync, so every
		// listener call here happens on that thread.
		if (this.listener != null) {
			this.listener.onStatusChanged(1, 0, null);
		}
		ArrayList books = CloudBookDao
				.queryAllCloudBooks();
		if (books != null && books.size() > 0) {
			if (this.listener != null) {
				this.listener.onStatusChanged(2, 0, books);
			}
		} else {
			if (this.listener != null) {
				this.listener.onStatusChanged(3, 2, null);
			}
		}
	}
}
