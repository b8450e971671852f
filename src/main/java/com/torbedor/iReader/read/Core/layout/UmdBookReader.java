/*
 * Reads a book file's tag and content stream, records where its text segments lie and loads the
 * per-chunk byte blocks. It saves any cover image, then writes a cache index with one chunk record
 * and its segment headers for each chunk. writeCache first calls parseUmd, which opens the source,
 * checks its signature, loops over '#' tag and '$' content markers through parseTag and readTag,
 * and closes the source again. The collected lists are consumed and then dropped. reload runs the
 * same parse for its side effects, such as the cover file, and drops the lists.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

public final class UmdBookReader extends UmdBaseReader {
    /**
     * SizedOffset records for tag 14 content, filled by readTag and cleared after use.
     */
    private List textBlocks;
    /**
     * One BufferEntry for each 4-byte entry of a tag 131 block, in file order. Their size values
     * are later read as text offsets, and their buffers are filled by the tag 132 block whose
     * first int equals chunkSize.
     */
    private List chunks;
    /**
     * OffsetEntry records for the other tag 132 blocks, each pointing at a content run in the
     * source. writeCache maps text offsets onto them in steps of 32768.
     */
    private List segments;
    private Inflater inflater;

    public UmdBookReader(String path) {
        // With an empty base path the cache path is just ".cache".
        super(path, "");
        textBlocks = null;
        chunks = null;
        segments = null;
        inflater = new Inflater();
    }

    public UmdBookReader(String umdPath, String cachePath) {
        super(umdPath, cachePath);
        textBlocks = null;
        chunks = null;
        segments = null;
        compression = -1;
        inflater = new Inflater();
    }

    private void checkContentLength(int length) throws IOException {
        // Rejects a negative length or one that reaches past the end of the file from the current
        // position, so a corrupt length fails with an IOException instead of being recorded.
        if (length < 0 || length > this.file.length() - this.file.getFilePointer()) {
            throw new IOException("UMD Book Error");
        }
    }

    /**
     * Handles one '$' content block for the last tag type. actualContentLen is the block's length
     * field less 9, and it returns false for types it does not handle.
     */
    private boolean readTag(short chunkType, int paramDataLen, int actualContentLen) throws IOException {
        SizedOffset segment;
        BufferEntry chunk;
        OffsetEntry block;
        
        int pageIndex;
        switch (chunkType){
            case 14:
                // The list is created when it is null or empty; otherwise new segments are
                // appended to the earlier ones.
                if (textBlocks == null || textBlocks.size() <= 0){
                    textBlocks = new ArrayList();
                }
                checkContentLength(actualContentLen);
                segment = new SizedOffset(this);
                segment.count = actualContentLen;
                // Only the position and size are kept; the bytes are skipped, not loaded.
                segment.position = this.file.getFilePointer();
                this.file.skipBytes(actualContentLen);
                textBlocks.add(segment);
                break;
            case 15:
                this.file.skipBytes(actualContentLen);
                break;
            case 129:
                this.file.skipBytes(actualContentLen);
                break;
            case 130:
                if (this.resource == null) {
                    throw new IOException("UMD Book Error");
                }
                checkContentLength(actualContentLen);
                // width and height hold the cover data's file position and byte length, which
                // parseUmd reads back after the tag loop.
                this.resource.width = (int)this.file.getFilePointer();
                this.resource.height = actualContentLen;
                this.file.skipBytes(actualContentLen);
                break;
            case 131:
                checkContentLength(actualContentLen);
                pageIndex = 0;
                // Each entry is four bytes, so a 40-byte block yields 10 chunks; a remainder of 1
                // to 3 bytes is left unread.
                int listSize = actualContentLen / 4;
                // A second tag 131 block appends to the existing list instead of replacing it.
                if (this.chunks == null) {
                    this.chunks = new ArrayList(listSize);
                }

                for (; pageIndex < listSize; pageIndex++) {
                    int size = ScreenUtil.readInt(this.file);
                    chunk = new BufferEntry(this);
                    chunk.size = size;
                    this.chunks.add(chunk);
                }
                break;
            case 132:
                // paramDataLen, the first int after '$', selects the meaning: a match with
                // chunkSize marks the chunk buffer block, and any other value marks a text
                // segment.
                if (this.chunkSize != paramDataLen) {
                    if (this.segments == null || this.segments.size() <= 0) {
                        this.segments = new ArrayList();
                    }

                    checkContentLength(actualContentLen);
                    block = new OffsetEntry(this);
                    block.start = (int)this.file.getFilePointer();
                    block.length = actualContentLen;
                    this.file.skipBytes(actualContentLen);
                    this.segments.add(block);
                    break;
                }

                // one length-prefixed byte block per chunk
                if (this.chunks == null) {
                    throw new IOException("UMD Book Error");
                }
                for (pageIndex = 0; pageIndex < this.chunks.size(); pageIndex++) {
                    // The masked length byte allows 0 to 255 bytes per buffer; if the read returns
                    // fewer, the rest of the array stays zero.
                    int dataLen = 255 & this.file.read();

                    byte[] e = new byte[dataLen];
                    chunk = (BufferEntry)this.chunks.get(pageIndex);
                    this.file.read(e, 0, dataLen);
                    chunk.buffer = e;
                    // bufferOffset is the gap to the next entry's size, e.g. 0 and 4000 give 4000;
                    // the last chunk measures up to textLength.
                    if (pageIndex + 1 < this.chunks.size()) {
                        chunk.bufferOffset = ((BufferEntry)this.chunks.get(pageIndex + 1)).size - chunk.size;
                    }
                    else {
                        chunk.bufferOffset = this.textLength - chunk.size;
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }

    private void parseUmd() throws IOException {
        // Closing first releases any file still held in the shared field before it is replaced.
        this.close();
        this.file = new RandomAccessFile(this.sourcePath, "r");
        byte[] UMD_MAGIC = new byte[4];
        // If fewer than four bytes are read, the array keeps zeros and fails the signature check.
        this.file.read(UMD_MAGIC, 0, 4);

        // UMD files start with the bytes 0x89 0x9B 0x9A 0xDE
        boolean isUmd = false;
        if (UMD_MAGIC[0] == -119 && UMD_MAGIC[1] == -101 && UMD_MAGIC[2] == -102 && UMD_MAGIC[3] == -34) {
            isUmd = true;
            
        }
        else {
            this.close();
        }

        if (!isUmd) {
            throw new IOException("UMD Book Error");
        }

        // '#' starts a tag, '$' starts a content block belonging to the last tag
        int pageIndex = this.file.read();
        while (pageIndex == 35) {
            // Each tag header is a type, one ignored byte and a total-length byte from which 5 is
            // subtracted to get parseTag's payload length, e.g. 25 gives 20.
            short chunkType = ScreenUtil.readShort(this.file);
            this.file.readByte();
            this.parseTag(chunkType, this.file.read() - 5);
            // The cast to char turns an end-of-file -1 into 65535, which matches neither marker
            // and ends both loops.
            pageIndex = (char)this.file.read();
            // Content after tag 241 or 10 is read as chunk buffers and segments when compression
            // is 1, and as tag 14 text segments otherwise; other tags pass their own type to
            // readTag.
            if (chunkType == 241 || chunkType == 10) {
                if (this.compression == 1) {
                    chunkType = 132;
                } else {
                    chunkType = 14;
                }
            }
            for (; pageIndex == 36; pageIndex = (char)this.file.read()) {
                // Java evaluates arguments from left to right, so the first int read is
                // paramDataLen and the second, minus 9, is the content length.
                this.readTag(chunkType, ScreenUtil.readInt(this.file), ScreenUtil.readInt(this.file) - 9);
            }
        }

        int len;

        // The cover file is named by the source path's hash code and is written only if no file of
        // that name exists, so an existing cover is never overwritten.
        if (this.resource != null) {
            this.file.seek(this.resource.width);

            byte[] abc = new byte[this.resource.height];
            // If the read returns fewer bytes, the rest of the array stays zero and is still
            // written.
            this.file.read(abc, 0, this.resource.height);
            String coverName = new StringBuilder(String.valueOf(AppPaths.getCoverDir())).append(this.sourcePath.hashCode()).toString();
            len = abc.length;
            if (len > 0) {
                File coverFile = new File(coverName);
                if (!coverFile.exists()) {
                    try {
                        coverFile.createNewFile();
                        RandomAccessFile writer = new RandomAccessFile(coverFile, "rw");

                        writer.write(abc);
                        writer.close();
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

            }

        }

        // file is set to null so that a later close or writeCache finds no open handle in the
        // shared field.
        this.file.close();
        this.file = null;
    }

    @Override
    public final void writeCache() throws IOException {
        boolean isFirst;
        CacheBlock cacheBlock;
        int segmentStart;
        int startInSegment;
        int length;
        long offset;
        int segmentOffset;
        int startSegIndex;
        int endSegIndex;
        int remaining;
        
        // parseUmd leaves file null, so the cache file can be opened into the same field
        // afterwards.
        this.parseUmd();
        if (this.chunks == null) {
            throw new IOException("UMD Book Error");
        }
        this.file = new RandomAccessFile(this.cachePath, "rw");
        this.file.writeInt(4);

        int chunkIndex = 0;

        // text is stored in segments of 32768 bytes
        for (int chunkCount = this.chunks.size(); chunkIndex < chunkCount; chunkIndex++) {

            cacheBlock = new CacheBlock(this);
            BufferEntry chunk = (BufferEntry) this.chunks.get(chunkIndex);
            remaining = 32768;
            // Chunks that cover fewer than 3 bytes get no record, so the record indexes in the
            // cache can have gaps.
            if (chunk.bufferOffset < 3) {
                continue;
            }

            // A chunk's text range maps onto 32768-byte segments, e.g. size 70000 and bufferOffset
            // 5000 give start segment 2, offset 4464 and end segment 2, since 75000 / 32768 is 2.
            startSegIndex = chunk.size / remaining;
            segmentOffset = chunk.size % remaining;
            endSegIndex = (chunk.size + chunk.bufferOffset) / remaining;
            // Missing segments or buffers, or a range past the last segment, close the cache file
            // and throw, and whatever records were already written stay in the file.
            if (this.segments == null || chunk.buffer == null || startSegIndex < 0
                    || endSegIndex < startSegIndex || endSegIndex >= this.segments.size()) {
                this.close();
                this.file = null;
                throw new IOException("UMD Book Error");
            }
            cacheBlock.index = chunkIndex;
            cacheBlock.fileOffset = ((OffsetEntry) this.segments.get(startSegIndex)).start;
            cacheBlock.offsetInSegment = segmentOffset;
            cacheBlock.data = chunk.buffer;
            cacheBlock.length = chunk.buffer.length;
            // The chunk record declares endSegIndex - startSegIndex + 1 headers, and the loop
            // below writes exactly that many.
            this.writeChunk(cacheBlock, chunk.bufferOffset, endSegIndex - startSegIndex + 1);
            remaining = chunk.bufferOffset;

            for (int j = startSegIndex; j <= endSegIndex; j++) {

                segmentStart = ((OffsetEntry) this.segments.get(j)).start;
                if (j == startSegIndex) {
                    isFirst = true;
                    startInSegment = segmentOffset;
                } else {
                    isFirst = false;
                    startInSegment = 0;
                }

                // Each header covers the rest of its segment or the remaining text, whichever is
                // smaller, e.g. offset 30000 and 5000 remaining give 2768 in the first segment and
                // 2232 in the next.
                length = 32768 - startInSegment;
                if (remaining <= length) {
                    length = remaining;
                }

                // Uses the same packing as writeChunk: the segment start in the high 32 bits and
                // the offset in the low bits.
                offset = (((long)segmentStart << 32) + startInSegment);
                this.writeRecordHeader(offset, length, isFirst);
                remaining -= length;
            }
        }

        this.file.close();
        this.file = null;

        // The parsed lists are dropped once the cache is written; System.gc only requests a
        // collection.
        this.textBlocks = null;
        this.segments = null;
        this.chunks = null;
        this.segments = null;
        this.textBlocks = null;
        this.chunks = null;
        System.gc();
    }

    /**
     * Parses the source again, which also saves the cover if its file is missing, then drops the
     * lists that the parse filled.
     */
    public final void reload() throws IOException {
        this.parseUmd();

        this.segments = null;
        this.textBlocks = null;
        this.chunks = null;
    }
}
