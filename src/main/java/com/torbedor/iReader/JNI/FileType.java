package com.torbedor.iReader.JNI;

/** Kinds of container FileZip reads. */
public final class FileType {
    /** A zip archive: the id is the index of an entry. */
    public static final int TYPE_ZIPFILE = 1;
    /** A UMD book: the id is the file position of a zlib-packed text block. */
    public static final int TYPE_UMD = 2;
    /** An EBK2 book: the id is the file position of a zlib-packed text block (up to 64K of text). */
    public static final int TYPE_EBK2 = 3;
}
