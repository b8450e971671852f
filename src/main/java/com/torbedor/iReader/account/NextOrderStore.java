/*
 * Keeps one shared instance that times each reading session and appends it to the user's record
 * file as one JSON line. onBookOpened stamps the start time. onBookClosed writes the record with
 * the order id last set through setNextOrderId, then resets the start time so that a second close
 * writes nothing. Every method synchronizes on the instance, so the start time and the order id
 * are read and changed under one lock.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileUtil;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 阅读记录: each reading session (open to close of a book) becomes one JSON line in
 * AccountFiles.lexpPath, stamped with the order id the server gave for the next upload.
 */
public final class NextOrderStore extends BaseAccount {
    private static NextOrderStore instance;
    private String nextOrderId = "";
    private long openTime;

    public static synchronized NextOrderStore getInstance() {
        if (instance == null) {
            instance = new NextOrderStore();
        }
        return instance;
    }

    public synchronized void setNextOrderId(String orderId) {
        nextOrderId = orderId;
    }

    public synchronized void onBookOpened(BookInfo book) {
        openTime = System.currentTimeMillis();
    }

    public synchronized void onBookClosed(String user, BookInfo book, boolean finished) {
        // An openTime of 0 means no session is open, so a close without a matching open, or a
        // repeated close, is ignored.
        if (book == null || openTime == 0) {
            return;
        }
        // Switching to the closing user first, through setUserName, points AccountFiles.lexpPath
        // at that user's file before anything is written.
        if (userName == null || !userName.equals(user)) {
            setUserName(user);
        }
        long now = System.currentTimeMillis();
        FileOutputStream out = null;
        try {
            JSONObject record = new JSONObject();
            record.put("orderId", nextOrderId).put("bookId", book.bookId).put("name", book.name);
            record.put("type", book.category == null ? "" : book.category).put("start", openTime);
            // seconds is truncated to whole seconds by integer division: a session of 90500 ms is
            // recorded as 90.
            record.put("seconds", (now - openTime) / 1000).put("percent", book.readPercent).put("finished", finished);
            FileUtil.ensureParentDir(AccountFiles.lexpPath);
            // true opens the file in append mode, so each session adds one line after the earlier
            // ones.
            out = new FileOutputStream(AccountFiles.lexpPath, true);
            out.write((record.toString() + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        // Reset even when writing failed, so a failed session is dropped rather than written on a
        // later close.
        openTime = 0;
    }
}
