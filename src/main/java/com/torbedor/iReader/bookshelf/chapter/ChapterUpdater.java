/*
 * Single shared object that asks a configured server whether books on the shelf have new chapters.
 * checkOnlineUpdates reads the URL and limits from ExpPrefsStore and collects ids of recently read
 * shelf books. It posts those ids to the server, and ChapterUpdateCallback later compares the
 * reply against readChapterMax. Its public methods are synchronized, and each new check or reset
 * cancels the pending request, so at most one request is outstanding.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.net.HttpTask;

public class ChapterUpdater {
	private static ChapterUpdater instance = null;

	private LinkedHashMap cache = new LinkedHashMap();
	private HttpTask requestTask;

	private ChapterUpdater() {
	}

	public static ChapterUpdater getInstance() {
		synchronized (ChapterUpdater.class) {
			if (instance == null)
				return (ChapterUpdater.instance = new ChapterUpdater());
			else
				return instance;
		}
	}

	public synchronized void reset() {
		cache.clear();
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	/**
	 * Returns the maxChapter value that ChapterCountHandler collects from the book's chapter file.
	 * When the file is missing or parsing fails it returns Integer.MAX_VALUE, so the caller sees
	 * no new chapters.
	 */
	static int readChapterMax(int bookid) {
		File cf = new File(AppPaths.getChapterListPath(bookid));
		try {
			if (cf.exists()) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ChapterCountHandler cntHandler = new ChapterCountHandler();
				xr.setContentHandler(cntHandler);
				InputStream is = new FileInputStream(cf);
				xr.parse(new InputSource(is));
				return cntHandler.maxChapter;
			}
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}

		return Integer.MAX_VALUE;
	}

	public synchronized void checkOnlineUpdates(boolean manualRefresh) {
		try {
			String on = ExpPrefsStore.getInstance().getString("CheckUpdateOnlineURL", "");
			int maxBook = ExpPrefsStore.getInstance().getInt("CheckUpdateOnlineMaxBook", 0);
			String checkBy = ExpPrefsStore.getInstance().getString("CheckUpdateOnlineCheckBy", "all");
			// Nothing is sent when no URL is set or the book limit is 0. A manual refresh proceeds
			// only when checkBy is "all" (ignoring case).
			if (TextUtils.isEmpty(on) || maxBook == 0) {
				// do nothing
			}else if (manualRefresh && !checkBy.equalsIgnoreCase("all")) {
				// do nothing
			} else {
				if (requestTask != null) {
					requestTask.cancel();
					requestTask = null;
				}

				try {
					// Shelf books of type "10", most recently read first.
					Cursor cur = BookShelf.getInstance().query("type == \"10\"", "readlasttime desc", null);
					StringBuilder books = new StringBuilder();
					int count = 0;
					// Same key as maxBook, which is already non-zero here, so the default 10 never
					// applies.
					int max = ExpPrefsStore.getInstance().getInt("CheckUpdateOnlineMaxBook", 10);
					while (cur.moveToNext()) {
						String bookid = cur.getString(cur.getColumnIndex("bookid"));
						String bookstatus = cur.getString(cur.getColumnIndex("bookstatus"));
						if(bookstatus.equals("1") ){
							continue;
						}
						if (!TextUtils.isEmpty(bookid)) {
							// The limit is checked before appending, so up to max + 1 ids are
							// sent; with max 10, counts 0 to 10 give 11 ids.
							if (count > max)
								break;
							books.append(bookid + ",");
							count++;
						}
					}

					cur.close();

					String b = books.toString();
					if (!TextUtils.isEmpty(b)) {
						// Drops the trailing comma, leaving for example "12,34".
						books.deleteCharAt(b.length() - 1);
					}

					b = books.toString();
					if (!TextUtils.isEmpty(b)) {
						requestTask = new HttpTask();
						requestTask.setListener(new ChapterUpdateCallback(this));
						// Body such as "bookIds=[12,34]", posted as UTF-8 bytes.
						String params = "bookIds=" + "[" + b + "]"; 
						requestTask.post(UrlBuilder.build(on),  params.getBytes("UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
