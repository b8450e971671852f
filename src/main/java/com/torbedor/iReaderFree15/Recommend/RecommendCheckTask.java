/*
 * Decides in the background whether a pending recommendation should be announced. Unless the
 * recommendation has already been clicked, it unpacks the downloaded package through
 * RecommendManager and parses the bundled JSON into the manager's shared config. If the entry has
 * not expired, it picks a message code from the action type. A nonzero code is sent to the app's
 * message handler; otherwise the unpacked files are cleared. Any exception is printed and
 * swallowed, so in that case neither the message nor the cleanup happens.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;

import java.util.Date;

final class RecommendCheckTask implements Runnable {
	final RecommendManager manager;
	RecommendCheckTask(final RecommendManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			int msg = 0;
			// The click listener sets this flag when the dialog is cancelled or acted on, and the
			// download callback resets it when a new package arrives, so a used recommendation is
			// not offered again.
			if (!ConfigManager.getInstance().getBoolean("RecommendClicked", false)) {
				if (manager.unpackZip()) {
					String jsonText = RecommendManager.readJsonText();
					if (!TextUtils.isEmpty(jsonText)) {
						manager.parseJson(jsonText);
						Date currDate = new Date();
                        // The offer stays valid up to and including the expiry instant that
                        // parseJson stored.
                        if (!currDate.after(manager.config.expDate)) {
                        	switch (manager.config.actionType) {
                        	case 1:
                        	case 2: {
                        		int booksNum = 0;
                        		if (manager.config.books != null) {
                        			booksNum = manager.config.books.size();
                        		}
                        		if (booksNum > 0) {
                        			// Actions 1 and 2 are offered only when at least one listed
                        			// book is missing from the shelf; the loop stops at the first
                        			// missing one. With a null or empty list, msg stays 0.
                        			boolean hasAllJoined = true;
                        			for (Object item : manager.config.books) {
                        				RecommendBook book = (RecommendBook) item;
                        				String bookFullName = AppPaths.getBookDir() + book.bookName +
                        						RecommendManager.getExtension(book.bookFileName);
                        				if(BookShelf.getInstance().queryBook(bookFullName) == null) {
                        					hasAllJoined = false;
                        					break;
                        				}
                        			}
                        			if (!hasAllJoined) {
                        				msg = 3003;
                        			}
                        		}
                        		// A type 2 action is dropped when Device.getNetType reports -1,
                        		// the value the click listener treats as a network error.
                        		if (manager.config.actionType == 2 && Device.getNetType() == -1) {
                        			msg = 0;
                        		}
                        	}
                        	break;
                        	case 3: {
                        		// A type 3 action is offered only when some network type is
                        		// reported.
                        		if (Device.getNetType() != -1) {
                        			msg = 3003;
                        		}
                        	}
                        	break;
                        	default:
                        		break;
                        	}
                        }
					}
				}
			}
			// With msg 0 the unpacked files are removed, and only the zip archives that clearCache
			// spares remain.
			if (msg != 0) {
				AppUtil.sendEmptyMessage(msg);
			} else {
				RecommendManager.clearCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
