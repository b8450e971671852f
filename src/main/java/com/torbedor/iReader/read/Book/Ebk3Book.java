package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.JNI.FileType;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.online.download.DownloadQueue;
import com.torbedor.iReader.read.Core.layout.Ebk3ChapterCache;
import com.torbedor.iReader.read.Core.source.ZipTextSource;

import java.io.IOException;

/**
 * EBK3 book (type 10: one whose chapters come from the store). FileEbk3 indexes the chapters the file
 * holds; their pages are served from the file as FileZip serves a zip's entries. A store book lists
 * its chapters from the store; one that the file doesn't hold yet has no record (the reader fetches
 * it, FileEbk3.append adds it, and initReader indexes the book again).
 */
public final class Ebk3Book extends ReflowBook {
    private FileZip pages;

    public Ebk3Book(String path) {
        super(path);
        this.bookInfo.type = BookFileInfo.getFileType(path);
    }

    @Override
    public final void initReader() throws IOException {
        Ebk3_Property property = new Ebk3_Property(this.bookInfo.bookId, this.bookInfo.type == 10);
        this.core.layoutSource = new Ebk3ChapterCache(this.config, new FileEbk3(this.bookInfo.filePath), property);
        this.core.layoutSource.load();
        if (this.pages != null) {
            this.pages.close();
        }
        this.pages = new FileZip(this.bookInfo.filePath, FileType.TYPE_ZIPFILE);
        this.core.textSource = new ZipTextSource(this.pages, "UTF-8");
    }

    /** Fetches a store book's chapter that the file doesn't hold yet (order first); false if there is none to fetch. */
    public final boolean fetchChapter(int chapter) {
        if (this.bookInfo.type != 10 || chapter < 0 || !needDownloadChapter(this.bookInfo.filePath, chapter)) {
            return false;
        }
        DownloadQueue.getInstance().queueTask(this.bookInfo.bookId, chapter, 0);
        return true;
    }

    /** Adds a fetched chapter (bookId_chapter.cap) to the book and indexes the book again. */
    public final void addChapter(String chapterPath) throws IOException {
        FileEbk3.append(this.bookInfo.filePath, chapterPath, AppPaths.getIndexPath(this.bookInfo.filePath), this.bookInfo.bookId);
        initReader();
    }

    /** An EBK3 file whose chapters FileEbk3 can't list is in the closed format, which isn't read here. */
    @Override
    protected final boolean isSupported() {
        return new FileEbk3(this.bookInfo.filePath).e().length > 0;
    }

    @Override
    public final void close() {
        super.close();
        if (this.pages != null && (this.openThread == null || !this.openThread.isAlive())) {
            this.pages.close();
        }
    }
}
