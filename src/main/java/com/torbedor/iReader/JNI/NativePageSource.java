package com.torbedor.iReader.JNI;

import java.nio.ByteBuffer;

/**
 * Bytes of a book by locator: the high 32 bits of a locator name a file, entry or block, the low
 * 32 bits a byte offset in it once mapped.
 */
public interface NativePageSource {
    /** The file, entry or block mapped last (high half of the locators it serves). */
    long getFileId();

    /** Locator of the first byte of the buffer mapped last. */
    long getBaseOffset();

    /** Maps the file, entry or block that holds offset and makes it the current one. */
    ByteBuffer mapBuffer(long offset);
}
