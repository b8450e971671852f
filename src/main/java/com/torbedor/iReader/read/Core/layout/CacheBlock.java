/*
 * Carries one chunk's bytes, index and source position from UmdBookReader.writeCache to
 * CacheFile.writeChunk.
 */
package com.torbedor.iReader.read.Core.layout;

public final class CacheBlock {
    int index;
    int length;
    byte[] data;
    int fileOffset;
    int offsetInSegment;
    final CacheFile owner;

    public CacheBlock(CacheFile owner) {
        this.owner = owner;
    }
}
