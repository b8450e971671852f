/*
 * One block-table entry, offset and size, filled by Ebk2Reader.readChapterTable.
 */
package com.torbedor.iReader.read.Core.layout;

final class BlockInfo {
    protected int blockOffset;
    protected int blockSize;
    final Ebk2Reader reader;

    BlockInfo(Ebk2Reader reader) {
        super();
        this.reader = reader;
    }
}
