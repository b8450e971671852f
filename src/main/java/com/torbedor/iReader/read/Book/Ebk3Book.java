package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.read.Core.layout.Ebk3ChapterCache;

import java.io.IOException;

/**
 * EBK3 book (type 10: one whose chapters come from the store). The format is closed: FileEbk3 can
 * index none, so the open fails and reports the format unsupported (403).
 */
public final class Ebk3Book extends ReflowBook {
    public Ebk3Book(String path) {
        super(path);
        this.bookInfo.type = BookFileInfo.getFileType(path);
    }

    @Override
    public final void initReader() throws IOException {
        Ebk3_Property property = new Ebk3_Property(this.bookInfo.bookId, this.bookInfo.type == 10);
        this.core.layoutSource = new Ebk3ChapterCache(this.config, new FileEbk3(this.bookInfo.filePath), property);
        this.core.layoutSource.load();
    }

    @Override
    protected final boolean isSupported() {
        return false;
    }
}
