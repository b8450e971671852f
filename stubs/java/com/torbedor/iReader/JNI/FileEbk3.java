/*
 * STAND-IN: EBK3 is a closed book format whose parser lived in a native library that can't be had.
 * This stand-in reads nothing: a() writes no cache, so Ebk3ChapterCache.load() fails and the book
 * is reported as unsupported; append() of a downloaded chapter does nothing.
 */
package com.torbedor.iReader.JNI;

public final class FileEbk3 {
    public FileEbk3(String path) {
    }

    /** Would write the chapter cache at cacheBase + ".cache"; the format is closed, so none is written. */
    public void a(String cacheBase) {
    }

    /** Chapters the book holds: none known. */
    public int[] e() {
        return new int[0];
    }

    public static void append(String file, String downloaded, String indexPath, int bookId) {
    }
}
