/*
 * Downloads one URL into a temp file on its own thread, resuming from the temp file's current
 * length with a Range request, and renames the file to the target path when done. State lives in
 * the shared UpdateRequest, and every change is passed on through updateState to the owning
 * manager. Stopping works by identity: pause, cancel, delete and reload clear the thread field,
 * and the worker quits silently once it no longer matches. Subclasses override the onX hooks to
 * save records or notify.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.market.MarketUtil;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 可续传的文件下载: 从临时文件已有的长度起用Range续传, 完成后改名为目标文件.
 * 子类在各阶段的钩子(onStarted/onProgress/onFinish/onError/onCancel)里保存和通知.
 */
public class DownloadTask {
    public UpdateRequest request = new UpdateRequest();
    public DownloadRecord bookInfo = new DownloadRecord();
    /**
     * Set by BaseDownloadManager.addTask. While it is null, updateState notifies no one.
     */
    BaseDownloadManager manager;
    /**
     * When false, the temp file is deleted before each transfer, so every start begins from byte
     * 0.
     */
    private boolean resumable = true;
    private volatile Thread thread;

    public void init(String url, String filePath, int totalSize, boolean resumable) {
        request.url = url;
        request.filePath = filePath;
        request.totalSize = totalSize;
        bookInfo.id = filePath;
        bookInfo.type = BookFileInfo.getFileType(filePath);
        this.resumable = resumable;
        onInit();
    }

    protected void onInit() {
        request.state = 0;
        // Resumes from whatever temp file is already on disk; a missing file is taken as size 0
        // here.
        request.offset = (int) FileUtil.getFileSize(getTempPath(request.filePath));
        request.downloadedSize = request.offset;
    }

    public static String getTempPath(String path) {
        return AppPaths.getTempPath(path);
    }

    /** 排队等待开始, 书籍下载同时在书架上记下 */
    public void prepare() {
        request.state = 3;
        saveBook();
    }

    public void start() {
        // A second start while a worker is current does nothing. reload and pause clear the field
        // first, so a new worker can be started.
        if (thread != null) {
            return;
        }
        // State 1 is set before updateState, so the manager already counts this task as running
        // when it reacts.
        request.state = 1;
        thread = new Thread(this::transfer);
        updateState();
        thread.start();
    }

    public void pause() {
        thread = null;
        request.state = 2;
        updateState();
    }

    public void cancel() {
        onCancel();
    }

    protected void onCancel() {
        thread = null;
        request.state = 0;
        updateState();
    }

    /** 停止并删去已下载的部分 */
    public void delete() {
        thread = null;
        FileUtil.delete(getTempPath(request.filePath));
        request.state = 0;
        request.offset = 0;
        request.downloadedSize = 0;
        request.progress = 0;
    }

    /** 从临时文件处重新开始下载 */
    public void reload() {
        thread = null;
        start();
    }

    /** 子类保存自己的记录 */
    public void save() {
    }

    /** 把下载中的书写入书架(downstatus 非0时由PendingDownloadManager续传) */
    public void saveBook() {
        BookInfo book = BookShelf.getInstance().queryBook(bookInfo.id);
        boolean exists = book != null;
        if (!exists) {
            book = new BookInfo(bookInfo.id);
            book.name = AppPaths.getBookName(bookInfo.id);
            book.coverPath = AppPaths.getCoverPath(bookInfo.id);
            book.bookId = bookInfo.bookId;
            book.type = bookInfo.type;
            book.lastReadTime = System.currentTimeMillis();
        }
        // downStatus is 0 only for a finished download; every other state leaves it marked as
        // still downloading.
        book.downStatus = request.state == 4 ? 0 : 1;
        book.downUrl = request.url;
        book.downTotalSize = request.totalSize;
        book.downloadProgress = (int) request.progress;
        if (exists) {
            BookShelf.getInstance().updateBook(book);
        } else {
            BookShelf.getInstance().insertBook(book);
        }
    }

    /** 状态或进度变化 */
    public void updateState() {
        if (manager != null) {
            manager.onStateChanged(this);
        }
    }

    protected void onStarted() {
    }

    protected void onProgress() {
        updateState();
    }

    protected void onFinish() {
        request.state = 4;
        request.progress = 100;
        updateState();
    }

    protected void onError() {
        request.state = 2;
        updateState();
    }

    private void transfer() {
        Thread self = Thread.currentThread();
        String temp = getTempPath(request.filePath);
        try {
            if (!resumable) {
                FileUtil.delete(temp);
            }
            // The offset is measured again at each transfer, because earlier runs may have
            // appended data to the file.
            request.offset = (int) FileUtil.getFileSize(temp);
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (request.offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + request.offset + "-");
            }
            int code = conn.getResponseCode();
            // A 200 reply means the server ignored the Range header. The offset goes back to 0,
            // and the temp file below is opened without append, so it is overwritten.
            if (code == 200) {
                request.offset = 0;
            } else if (code != 206) {
                throw new IOException("http " + code);
            }
            if (conn.getContentLength() >= 0) {
                // For example, an offset of 1000 with 4000 bytes remaining gives a totalSize of
                // 5000. An unknown length of -1 keeps the previous totalSize.
                request.totalSize = request.offset + conn.getContentLength();
            }
            request.downloadedSize = request.offset;
            onStarted();
            FileUtil.ensureParentDir(temp);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, request.offset > 0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The thread check after each read stops a paused or cancelled transfer without
                // any callback. The bytes already read stay in the temp file for a later resume.
                while ((n = in.read(buffer)) > 0 && thread == self) {
                    out.write(buffer, 0, n);
                    request.downloadedSize += n;
                    double progress = MarketUtil.percentOf(request.totalSize, request.downloadedSize);
                    // onProgress fires only when the whole-number percentage changes, not on every
                    // buffer.
                    if ((int) progress != (int) request.progress) {
                        request.progress = progress;
                        onProgress();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (thread != self) {
                return;
            }
            // Cleared before the rename, so a finished or failed task can be started again.
            thread = null;
            if (FileUtil.renameFile(temp, request.filePath)) {
                onFinish();
            } else {
                onError();
            }
        } catch (IOException e) {
            // Errors from a worker that has already been replaced are dropped, so they do not
            // override the state set by pause or cancel.
            if (thread == self) {
                thread = null;
                onError();
            }
        }
    }
}
