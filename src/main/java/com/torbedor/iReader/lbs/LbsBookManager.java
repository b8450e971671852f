package com.torbedor.iReader.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpLoader;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.service.AppService;

import org.json.JSONObject;

/**
 * Books near the reader: the location page's script hands over the book-info address of the book
 * tapped, the reply becomes an LbsBookInfo, and openBook fetches the book.
 */
public final class LbsBookManager {
	private static LbsBookManager instance;
	final Handler handler = new Handler(Looper.getMainLooper());
	LbsCallback callback;
	private String requestUrl;

	public static synchronized LbsBookManager getInstance() {
		if (instance == null)
			instance = new LbsBookManager();
		return instance;
	}

	public void registerCallback(LbsCallback callback) {
		this.callback = callback;
	}

	/** From the page: {"Url": book-info address}. */
	public void handle(JSONObject json) {
		requestUrl = json.optString("Url");
		handler.post(new LbsResult(this, 1));
		requestBooks();
	}

	public void requestBooks() {
		if (TextUtils.isEmpty(requestUrl))
			return;
		Context context = AppUtil.getAppContext();
		new HttpLoader().loadStringAsync(context, AppService.getInstance().appendUrlParams(context, requestUrl), new LbsResult(this, 5));
	}

	/** {BookId, FileName, Author, Summary, ChapterCount, DownloadCount, Url}; null when the reply is no book. */
	public LbsBookInfo parseBookInfo(String text) {
		try {
			JSONObject json = new JSONObject(text);
			LbsBookInfo book = new LbsBookInfo();
			book.bookId = json.getInt("BookId");
			book.fileName = json.getString("FileName");
			book.author = json.optString("Author");
			book.summary = json.optString("Summary");
			book.chapterCount = json.optInt("ChapterCount");
			book.downloadCount = json.optInt("DownloadCount");
			book.url = json.getString("Url");
			return book;
		} catch (Exception e) {
			return null;
		}
	}

	/** Fetches the book onto the shelf (the download task shelves it). */
	public void openBook(LbsBookInfo book) {
		if (book != null)
			PendingDownloadManager.getInstance().startDownload(book.bookId, book.getFilePath(), null, book.url);
	}
}
