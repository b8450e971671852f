/*
 * Chapter record parsed by Ebk2Reader: trimmed name bytes, plus the offset and length that
 * writeChapters maps onto 65536-byte segments.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.ScreenUtil;

final class ChapterEntry {
    protected byte[] data;
    protected int offset;
    protected int length;
    final Ebk2Reader reader;

    ChapterEntry(Ebk2Reader reader) {
        super();
        this.reader = reader;
    }

    /**
     * Keeps only the first ScreenUtil.stringLength(bytes) bytes of the fixed 64-byte name field.
     */
    protected final void readData(byte[] bytes) {
        int dataLength = ScreenUtil.stringLength(bytes);
        this.data = new byte[dataLength];
        System.arraycopy(bytes, 0, this.data, 0, dataLength);
    }
}
