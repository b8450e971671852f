/*
 * Reads an EBK2 file by loading the chapter layout through Ebk2Parser, then opening the same
 * file's compressed blocks as a UTF-16LE text source.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.FileType;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.read.Core.layout.Ebk2Parser;
import com.torbedor.iReader.read.Core.source.ZipTextSource;

import java.io.IOException;

/** EBK2 book: a chapter table and UTF-16LE text in zlib blocks. */
public final class Ebk2Book extends ReflowBook {
    private FileZip blocks;

    public Ebk2Book(String path) {
        super(path);
        // Type 8 is the EBK2 type in BookReader.openBook.
        this.bookInfo.type = 8;
    }

    @Override
    public final void initReader() throws IOException {
        this.core.layoutSource = new Ebk2Parser(this.config);
        this.core.layoutSource.load();
        // The block file is opened only after the layout source has loaded. If load throws, no
        // file is opened.
        this.blocks = new FileZip(this.bookInfo.filePath, FileType.TYPE_EBK2);
        this.core.textSource = new ZipTextSource(this.blocks, "UTF-16LE");
    }

    @Override
    public final void close() {
        super.close();
        // While the open thread is still running, close leaves the blocks open.
        if (this.blocks != null && (this.openThread == null || !this.openThread.isAlive())) {
            this.blocks.close();
        }
    }
}
