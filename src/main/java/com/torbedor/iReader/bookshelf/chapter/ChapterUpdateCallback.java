/*
 * Handles the server's reply to an update check. For each entry that has bookId and chapterCnt, it
 * compares the server's chapter count with the highest chapter number in the book's local list
 * file. When the server has more, it stores that count as the shelf book's newChapterCount and
 * sends message 116 with the book's file path.
 */
package com.torbedor.iReader.bookshelf.chapter;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.read.Book.BookInfo;

final class ChapterUpdateCallback implements HttpCallback {
	final ChapterUpdater updater;

	ChapterUpdateCallback(ChapterUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onHttpEvent(int eventType, Object obj) {
		switch (eventType) {
		// Other event types are ignored. A malformed reply throws, and that abandons every
		// remaining entry.
		case 5: {// response text received
			try {
				JSONArray s = new JSONArray((String) obj);
				int size = s.length();
				JSONObject tempJson;

				int bookId, chapterCnt;
				for (int i = 0; i < size; i++) {
					tempJson = (JSONObject) s.get(i);
					if (!tempJson.has("bookId") || !tempJson.has("chapterCnt"))
						continue;

					chapterCnt = tempJson.getInt("chapterCnt");
					bookId = tempJson.getInt("bookId");
					int chapMaxNum = ChapterUpdater.readChapterMax(bookId);
					String s2 = "chapMaxNum_S:" + chapterCnt + " chapMaxNum:" + chapMaxNum;
					// A local maximum of 0 is skipped. A missing or unreadable file gives
					// Integer.MAX_VALUE, which no count exceeds. For example, server 130 against
					// local 120 is an update.
					if (chapterCnt > chapMaxNum && chapMaxNum != 0) {

						BookInfo book = BookShelf.getInstance().queryBook(bookId);
						// An unknown book stops the loop, so later entries in the reply are not
						// checked.
						if (book == null)
							break;

						book.newChapterCount = chapterCnt;
						BookShelf.getInstance().updateBook(book);

						AppUtil.sendMessage(116, book.filePath);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		}
	}
}
