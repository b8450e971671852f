/*
 * Gives ReflowBook.open a UMD book's chapter index and text source, and records a cover image
 * already on disk. The index is built and loaded before the text blocks are opened. close releases
 * the blocks only when no open thread is still running.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.FileType;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.read.Core.layout.UmdCacheLoader;
import com.torbedor.iReader.read.Core.source.ZipTextSource;

import java.io.File;
import java.io.IOException;

/** UMD book: its UTF-16LE text is kept in zlib blocks; parsing it also saves its cover. */
public final class UmdBook extends ReflowBook {
    private FileZip blocks;

    public UmdBook(String path) {
        super(path);
        this.bookInfo.type = 2;
    }

    @Override
    public final void initReader() throws IOException {
        // The index has to be loaded here, because open calls prepare next, which asks the layout
        // source for its current index when no position was saved.
        this.core.layoutSource = new UmdCacheLoader(this.config);
        this.core.layoutSource.load();
        this.blocks = new FileZip(this.bookInfo.filePath, FileType.TYPE_UMD);
        this.core.textSource = new ZipTextSource(this.blocks, "UTF-16LE");
        String cover = AppPaths.getCoverPath(this.bookInfo.filePath);
        // A cover path already set is kept, and the derived path is used only when a file exists
        // there.
        if (this.bookInfo.coverPath == null && new File(cover).exists()) {
            this.bookInfo.coverPath = cover;
        }
    }

    @Override
    public final void close() {
        super.close();
        // The open thread may still be using the blocks, so they are closed only when that thread
        // is absent or finished.
        if (this.blocks != null && (this.openThread == null || !this.openThread.isAlive())) {
            this.blocks.close();
        }
    }
}
