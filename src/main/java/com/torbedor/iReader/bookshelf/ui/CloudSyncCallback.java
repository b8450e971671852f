/*
 * Receives cloud sync status codes and reposts each one to the shelf activity's handler as a
 * CloudSyncRunnable, so the UI reaction runs there. isRestore and book ride along for that
 * runnable.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.cloud.CloudSyncListener;
import com.torbedor.iReader.read.Book.BookInfo;

final class CloudSyncCallback implements CloudSyncListener {
    
    final ActivityBookShelf shelf;
    
    boolean isRestore = false;
    BookInfo book = null;

    public CloudSyncCallback(ActivityBookShelf shelf, boolean isRestore, BookInfo book) {
        this.shelf = shelf;
        this.isRestore = isRestore;
        this.book = book;
    }

    @Override
    public final void onSyncStatus(int status) {
        this.shelf.handler.post(new CloudSyncRunnable(this, status));
    }

}
