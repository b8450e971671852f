/*
 * Base class for writers that turn a source book into a binary cache file at basePath plus
 * ".cache". Subclasses open the shared RandomAccessFile field before they call the record writers,
 * and clear it after close. Each writer appends a fixed sequence of big-endian fields at the
 * current file position. A writer reports failure by returning false rather than by throwing.
 */
package com.torbedor.iReader.read.Core.layout;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class CacheFile {
    protected RandomAccessFile file = null;
    protected String cachePath = null;
    protected String sourcePath = null;
    public abstract void writeCache() throws IOException;

    protected CacheFile(String umdPath, String basePath) {
        this.cachePath = basePath + ".cache";
        this.sourcePath = umdPath;
    }

    /**
     * Writes a 14-byte header: a zero byte, a flag byte, an 8-byte position and a 4-byte length.
     * Any exception is swallowed and gives false, and the bytes written before the failure stay in
     * the file.
     */
    protected final boolean writeRecordHeader(long position, int length, boolean first) {
        boolean success = false;
        try {
            file.writeByte(0);
            file.writeBoolean(first);
            file.writeLong(position);
            file.writeInt(length);
    
            success = true;
        } catch (Exception ex) {
        }
        return success;
    }

    protected final boolean writeBlock(long offset, CacheBlock block, int checksum, boolean b3) {
        boolean success = true;
        try {
            file.writeByte(9);
            file.writeInt(block.index);
            file.writeLong(offset);
            file.writeInt(1);
            file.writeInt(0);
            file.writeInt(block.length);
            file.write(block.data, 0, block.length);
            file.writeByte(0);
            file.writeInt(b3 ? 28 : 14);
            file.writeInt(checksum);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    protected final boolean writeChunk(CacheBlock block, int checksum, int count) {
        boolean success = true;
        // Puts the segment's file start in the high 32 bits and the offset inside the segment in
        // the low bits, e.g. start 100 and offset 5 give 100 * 2^32 + 5.
        long offset = ((long)block.fileOffset << 32) + block.offsetInSegment;
        try {
            file.writeByte(9);
            file.writeInt(block.index);
            file.writeLong(offset);
            file.writeInt(1);
            file.writeInt(0);
            file.writeInt(block.length);
            file.write(block.data, 0, block.length);
            file.writeByte(0);
            // Declares the byte size of the count record headers that follow, at 14 bytes each as
            // writeRecordHeader writes them.
            file.writeInt(count * 14);
            file.writeInt(checksum);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Close errors are ignored and the file field is left as it is, so callers set it to null
     * themselves when they need to.
     */
    protected final void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
        }
    }
}
