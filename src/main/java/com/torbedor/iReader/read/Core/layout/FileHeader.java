/*
 * Fields of an EBK2 header, filled in file order by Ebk2Reader.writeCache and then used to check,
 * locate and size the chapter and block tables.
 */
package com.torbedor.iReader.read.Core.layout;

final class FileHeader {
    protected int dataStart;
    protected short headerLength;
    protected short majorVersion;
    protected int reserved;
    protected byte[] headerBytes;
    protected int checksum;
    protected int headSize;
    protected int indexOffset;
    protected int indexSize;
    protected int extraSize;
    protected int chapterCount;
    protected short blockTableCount;
    final Ebk2Reader reader;

    FileHeader(Ebk2Reader reader) {
        super();
        this.reader = reader;
        // dataStart holds -1 until the header is read.
        this.dataStart = -1;
        this.reserved = 0;
        this.indexOffset = 0;
        this.indexSize = 0;
        this.extraSize = 0;
        this.checksum = 0;
        this.headerBytes = null;
        this.headSize = 0;
        this.chapterCount = 0;
    }
}
