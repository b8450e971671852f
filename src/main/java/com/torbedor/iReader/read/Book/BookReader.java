package com.torbedor.iReader.read.Book;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.context.ReadContext;

import java.util.ArrayList;

/**
 * A book being read: its shelf record (a new row until it is first saved), the engine that lays
 * out its pages, and the background open, which reports to the reader's handler: 400 opening,
 * 401 opened, 402 failed, 403 format not supported.
 */
public abstract class BookReader {
    public BookInfo bookInfo;
    public Handler handler;
    /** 1 from openInBackground until close, else 0. */
    public int state;
    public Thread openThread;
    public ReadContext config;
    public PageLayoutController core = new PageLayoutController();
    public ChapterLocation location;
    private volatile boolean opened;

    protected BookReader(String path) {
        config = new ReadContext(path);
        bookInfo = BookShelf.getInstance().queryBook(path);
        if (bookInfo == null) {
            bookInfo = new BookInfo(path);
            bookInfo.name = AppPaths.getBookName(path);
        }
    }

    /** The book for a file, by its type (BookFileInfo.getFileType); null for a type not read here. */
    public static BookReader openBook(String path) {
        switch (BookFileInfo.getFileType(path)) {
            case 1:
                return new TxtBook(path);
            case 2:
                return new UmdBook(path);
            case 3:
            case 4:
                return new HtmlBook(path);
            case 5:
                return new EpubBook(path);
            case 8:
                return new Ebk2Book(path);
            case 9:
            case 10:
                return new Ebk3Book(path);
        }
        return null;
    }

    /** True unless the EBK3 file already holds the chapter. */
    public static boolean needDownloadChapter(String path, int chapter) {
        for (int held : new FileEbk3(path).e()) {
            if (held == chapter) {
                return false;
            }
        }
        return true;
    }

    public abstract int open();

    public void openInBackground(Handler handler) {
        this.state = 1;
        this.handler = handler;
        this.openThread = new Thread(new OpenParserTask(this));
        this.openThread.setName("Thread_OpenParser");
        this.openThread.start();
    }

    public final boolean isOpened() {
        return opened;
    }

    public final void setOpened(boolean opened) {
        this.opened = opened;
    }

    public final void sendStatus(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    final void deliver(Message message) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(message);
        }
    }

    public void close() {
        state = 0;
        setOpened(false);
        Handler h = handler;
        handler = null;
        if (h != null) {
            h.removeMessages(401);
        }
    }

    public final BookInfo getBookItem() {
        return bookInfo;
    }

    public ArrayList getChapterList() {
        return (ArrayList) core.layoutSource.getPages();
    }

    public ArrayList getBookmarkList() {
        return BookShelf.getInstance().getBookmarks(bookInfo.id);
    }

    public ArrayList getNoteList() {
        return CloudBookDao.queryHighlights(bookInfo.id);
    }
}
