package com.torbedor.iReader.read.Core.source;

import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.read.Core.TextLoader;

/** Text of the pages of a zipped book (EPUB), unpacked entry by entry as FileZip serves them. */
public final class ZipTextSource extends TextLoader {
    public ZipTextSource(FileZip zip, String charset) {
        super(zip, charset);
    }
}
