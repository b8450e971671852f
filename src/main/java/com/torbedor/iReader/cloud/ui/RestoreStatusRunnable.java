/*
 * Applies one download status to CloudRestoreActivity on the handler thread. Type 1 hides the
 * progress dialog and clears the selection. Type 2 sets syncStatus 1 and the current time on the
 * matching bookList entry and saves it with CloudBookDao. Type 3 sets syncStatus 2 and the time
 * without saving. Other types do nothing.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class RestoreStatusRunnable implements Runnable {
	final RestoreDownloadListener owner;
	private final int messageType;
	private final BookInfo book;
	private final int bookId;

	RestoreStatusRunnable(RestoreDownloadListener owner, int messageType, 
			BookInfo book, int bookId) {
		this.owner = owner;
		this.messageType = messageType;
		this.book = book;
		this.bookId = bookId;
	}

	@Override
	public final void run() {
		switch (messageType) {
		case 1:
			owner.activity.hideProgressDialog();
			if (owner.activity.adapter != null) {
				owner.activity.adapter.deselectAll();
			}
			break;
		case 2:
			// Matches on the bookId field, yet still requires a non-null book; every entry with
			// that id is updated, not only the first.
			if (book != null && owner.activity.bookList != null) {
				for (BookInfo sb : (ArrayList<BookInfo>) owner.activity.bookList) {
					if (sb.bookId == bookId) {
						long newTime = System.currentTimeMillis();
						sb.syncStatus = 1;
						// syncTime holds epoch milliseconds as a decimal string, the form
						// BookRestoreAdapter passes to CloudUtils.formatTime.
						sb.syncTime = String.valueOf(newTime);
						CloudBookDao.updateExtText2(sb);

						if (owner.activity.adapter != null) {
							owner.activity.adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		case 3:
			if (book == null || owner.activity.bookList == null)
				break;
			Iterator iterator = owner.activity.bookList.iterator();
			while (iterator.hasNext()) {
				BookInfo sb = (BookInfo) iterator.next();
				// Stops at the first entry with the book's id, unlike type 2.
				if (sb.bookId != book.bookId)
					continue;
				long newTime = System.currentTimeMillis();
				sb.syncStatus = 2;
				sb.syncTime = String.valueOf(newTime);

				if (owner.activity.adapter != null) {
					owner.activity.adapter.notifyDataSetChanged();
				}
				break;
			}
			break;
		}
	}
}
