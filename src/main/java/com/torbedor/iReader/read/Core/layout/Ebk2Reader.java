/*
 * Converts an EBK2 book into a cache file of chapter records. writeCache reads and checks the
 * fixed header from the source. readChapterTable reads the packed table that follows the header,
 * passes it through ScreenUtil.decode, and parses chapter entries and block entries from it.
 * writeChapters then writes records for each chapter to the cache path. The header and the chapter
 * and block lists are shared state: the first two steps set them and writeChapters clears them, so
 * the three must run in that order, as writeCache calls them.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

final class Ebk2Reader extends CacheFile {
    /**
     * File position of the next unread section: headerLength after the header, then moved past the
     * packed table.
     */
    private int dataOffset;
    private FileHeader header;
    private ArrayList chapters;
    private ArrayList blocks;

    public Ebk2Reader(String input, String output) {
        super(input, output);
        this.dataOffset = 0;
        this.header = null;
        this.chapters = null;
        this.blocks = null;
    }

    /**
     * Decoded table layout: chapterCount entries, each a 64-byte name and two ints (offset,
     * length), followed by blockTableCount pairs of ints (offset, size).
     */
    private void readChapterTable() throws IOException {
        int blockIndex = 0;
        // A book needs at least one chapter, while a block count of zero is accepted.
        if (this.header.chapterCount <= 0) {
            throw new IOException("EBK2 Chapter Count Error");
        }
        if (this.header.blockTableCount < 0) {
            throw new IOException("EBK2 Head Error");
        }
        super.file.seek(this.dataOffset);
        byte[] packed = new byte[this.header.headSize];
        int read = super.file.read(packed, 0, this.header.headSize);
        // A short read of the packed table is rejected rather than decoded.
        if (read < 0 || read != this.header.headSize) {
            throw new IOException("EBK2 Head Error");
        }
        byte[] table = ScreenUtil.decode(packed, this.header.headSize);
        ByteArrayInputStream stream = new ByteArrayInputStream(table);
        this.chapters = new ArrayList(this.header.chapterCount);
        for (int i = 0; i < this.header.chapterCount; ++i) {
            ChapterEntry entry = new ChapterEntry(this);
            byte[] nameBytes = new byte[64];
            stream.read(nameBytes, 0, nameBytes.length);
            entry.readData(nameBytes);
            entry.offset = ScreenUtil.readStreamInt(stream);
            entry.length = ScreenUtil.readStreamInt(stream);
            this.chapters.add(entry);
        }

        this.blocks = new ArrayList(this.header.blockTableCount);
        while (blockIndex < this.header.blockTableCount) {
            BlockInfo block = new BlockInfo(this);
            block.blockOffset = ScreenUtil.readStreamInt(stream);
            block.blockSize = ScreenUtil.readStreamInt(stream);
            this.blocks.add(block);
            ++blockIndex;
        }

        stream.close();
        // dataOffset now points just past the packed table.
        this.dataOffset += this.header.headSize;
    }

    /**
     * Stops at the first chapter that cannot be mapped or written and keeps the records already
     * written. Exceptions are printed, not thrown, so writeCache never sees a failure here.
     */
    private void writeChapters() {
        int segmentSize = 65536;
        try {
            // Block offsets count from the end of the header and packed table, so base turns them
            // into file positions.
            int base = this.header.headerLength + this.header.headSize;
            super.file = new RandomAccessFile(super.cachePath, "rw");
            super.file.writeInt(4);
            for (int i = 0; i < this.header.chapterCount; i++) {
                CacheBlock cacheBlock = new CacheBlock(this);
                ChapterEntry entry = (ChapterEntry) this.chapters.get(i);
                // Chapter offsets address 65536-byte segments, one per block entry; e.g. offset
                // 140000 falls in block 2, at 8928 within it.
                int blockIndex = entry.offset / segmentSize;
                int offsetInBlock = entry.offset % segmentSize;
                // A negative offset, a block index past the table, or a chapter spilling into a
                // missing next block ends the cache at this chapter.
                if (entry.offset < 0 || blockIndex >= this.blocks.size()) {
                    return;
                }
                if (entry.length + offsetInBlock > segmentSize && blockIndex + 1 >= this.blocks.size()) {
                    return;
                }

                cacheBlock.index = i;
                cacheBlock.fileOffset = ((BlockInfo) this.blocks.get(blockIndex)).blockOffset + base;
                cacheBlock.offsetInSegment = offsetInBlock;
                cacheBlock.length = entry.data.length;
                cacheBlock.data = entry.data;
                // Record key: block file position in the high 32 bits, offset within the segment
                // in the low bits.
                long key = (((long) cacheBlock.fileOffset) << 32) + cacheBlock.offsetInSegment;
                boolean spansSegments = entry.length + offsetInBlock > segmentSize;
                if (!this.writeBlock(key, cacheBlock, entry.length, spansSegments)) {
                    return;
                }
                // A chapter crossing a segment boundary is written as two records
                if (entry.length + offsetInBlock > segmentSize) {
                    // Example: offsetInBlock 60000 and length 10000 give a first record of 5536
                    // bytes and a second of 4464.
                    this.writeRecordHeader(key, segmentSize - offsetInBlock, true);
                    // The second key holds the next block's file position in the high 32 bits and
                    // offset 0, since the chapter continues at that segment's start.
                    this.writeRecordHeader(((long) (((BlockInfo) this.blocks.get(blockIndex + 1)).blockOffset + base << 32) << 32) + 0L,
                            entry.length + offsetInBlock - segmentSize, false);
                } else if (!this.writeRecordHeader(key, entry.length, true)) {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // The cache file is closed and all parsed state dropped even on an early return, so
            // another run needs writeCache to read the source again.
            try {
                if (super.file != null) {
                    super.file.close();
                }
            } catch (Exception e) {
            }

            this.blocks = null;
            this.header = null;
            this.chapters = null;
            super.file = null;
        }
    }

    @Override
    public final void writeCache() throws IOException {
        // Opened read-only; super.close() is called before writeChapters reassigns super.file to
        // the cache file.
        super.file = new RandomAccessFile(super.sourcePath, "r");
        if (super.file == null) {
            throw new IOException("EBK2 File Error");
        }
        else {
            this.header = new FileHeader(this);
            this.header.dataStart = ScreenUtil.readInt(super.file);
            this.header.headerLength = ScreenUtil.readShort(super.file);
            this.header.majorVersion = ScreenUtil.readShort(super.file);
            this.header.reserved = ScreenUtil.readInt(super.file);
            this.header.headerBytes = new byte[64];
            super.file.read(this.header.headerBytes, 0, 64);
            this.header.checksum = ScreenUtil.readInt(super.file);
            this.header.headSize = ScreenUtil.readInt(super.file);
            // One int between headSize and chapterCount is read and discarded.
            ScreenUtil.readInt(super.file);
            this.header.chapterCount = ScreenUtil.readShort(super.file);
            this.header.blockTableCount = ScreenUtil.readShort(super.file);
            this.header.indexOffset = ScreenUtil.readInt(super.file);
            this.header.indexSize = ScreenUtil.readInt(super.file);
            this.header.extraSize = ScreenUtil.readInt(super.file);
            // A version above 10 or a packed table over 32768 bytes is rejected before any buffer
            // is sized from these values; headerLength must lie in 0 to 104.
            if (this.header.majorVersion > 10 || this.header.headSize > 32768) {
                throw new IOException("EBK2 Version Error");
            }
            else if (this.header.headerLength > 104 || this.header.headerLength < 0 || this.header.headSize < 0) {
                throw new IOException("EBK2 Head Error");
            }
            else {
                this.dataOffset = this.header.headerLength;
                this.readChapterTable();
                super.close();
                this.writeChapters();
            }
        }
    }
}
