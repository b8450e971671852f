/*
 * Builds a plain-text list of recently read books from the shelf database and posts it as UTF-8 to
 * a server address. setCallback must come before start(), since start hands the callback to the
 * HttpTask it creates. The query and the post both happen inside start, which passes any database
 * or encoding error on to its caller.
 */
package com.torbedor.iReader.collect;

import android.database.Cursor;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.net.HttpTask;

/** Sends the shelf's books (name and author, last read first, at most max) to the server. */
public final class LogUploader {
    private final String url;
    private final int max;
    private HttpCallback callback;

    public LogUploader(String url, int max) {
        this.url = url;
        this.max = max;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void start() throws Exception {
        StringBuilder sb = new StringBuilder();
        Cursor c = BookShelf.getInstance().getDatabase().rawQuery(
                "select name, author from booklist order by readlasttime desc limit ?", new String[] { String.valueOf(max) });
        while (c.moveToNext()) {
            // One line per book, with name and author split by a tab; a null column is appended as
            // the text "null".
            sb.append(c.getString(0)).append('\t').append(c.getString(1)).append('\n');
        }
        c.close();
        HttpTask task = new HttpTask();
        task.setListener(callback);
        task.post(UrlBuilder.build(url), sb.toString().getBytes("UTF-8"));
    }
}
