/*
 * Listens to a cloud sync of local books: progress reports are posted to the shelf's handler as
 * UploadResultTask runs, and once the cloud book list loads it starts uploading the kept local
 * books.
 */
package com.torbedor.iReader.bookshelf.ui;

import java.util.ArrayList;

import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.SyncListener;

final class CloudUploadCallback implements SyncListener {

	final ActivityBookShelf bookShelf;
	ArrayList books;

	public CloudUploadCallback(ActivityBookShelf bookShelf,
			ArrayList pBooks) {
		this.bookShelf = bookShelf;
		books = null;
		books = pBooks;
	}

	@Override
	public final void onProgress(int j, int k) {
		bookShelf.handler.post(new UploadResultTask(this, j, k));
	}

	@Override
	public final void onBooksLoaded(ArrayList arraylist) {
		CloudSync.getInstance().uploadBookInfo(this, arraylist, books);
	}
}
