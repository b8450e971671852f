/*
 * Runs on the thread started by CloudSync.fetchBookData. It reports restore status 1, builds a
 * JSON object with the user name, the user type and the per-book entries from
 * CloudSync.toBooksJson, and posts it. The request is kept in the owner's shared downloadRequest
 * field so cancelBookList can stop it, and its reply goes to DownloadCallback together with the
 * same book list.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;

import java.util.ArrayList;

final class DownloadBooksTask implements Runnable {
	final CloudSync owner;
	private final CloudUploadTask listener;
	private final ArrayList books;
	private final DownloadDataListener callback;

	DownloadBooksTask(CloudSync sync, CloudUploadTask listener,
			ArrayList books, DownloadDataListener callback) {
		this.owner = sync;
		this.listener = listener;
		this.books = books;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (this.listener != null) {
			this.listener.onRestoreStatus(1);
		}
		
		String versionJson = CloudSync.toBooksJson(books);
		StringBuffer json = new StringBuffer();
		json.append('{').append("\"").append("usr").append("\"").append(":")
				.append("\"")
				.append(UserAccount.getInstance().getUserName()).append("\",")
				.append("\"").append("rgt").append("\"").append(":")
				.append("\"")
				.append(UserAccount.getInstance().getUserType()).append("\",")
				.append("\"").append("versionlist").append("\"").append(":")
				.append(versionJson).append('}');
		// Any earlier restore request is cancelled first, so only one is held in the shared field.
		if (owner.downloadRequest != null) {
			owner.downloadRequest.cancel();
			owner.downloadRequest = null;
		}
		this.owner.downloadRequest = new HttpTask();
		this.owner.downloadRequest.setListener(new DownloadCallback(this,
				this.callback, books));
		// The body is the plain JSON bytes in the platform default charset, not gzipped as in
		// uploadBookInfo.
		this.owner.downloadRequest.post(UrlBuilder.build(
				"http://icloud.reader.example/cloud/storage/downloadData"), json.toString().getBytes());
	}
}
