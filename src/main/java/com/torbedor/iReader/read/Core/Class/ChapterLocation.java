package com.torbedor.iReader.read.Core.Class;

/**
 * A place in a book: chapter, line (element) within the chapter, byte offset within the element.
 * Stored as "chapter,line,offset" (encode/parse).
 */
public final class ChapterLocation {
    public int chapter;
    public int line;
    public int offset;
    public int length;

    public final boolean isChapterStart() {
        return line <= 0 && offset <= 0;
    }

    /** Names the element, e.g. for the image cache. */
    public final String getKey() {
        return chapter + "_" + line;
    }

    public final String encode() {
        return chapter + "," + line + "," + offset;
    }

    /** A null or malformed string gives the start of the book. */
    public static ChapterLocation parse(String s) {
        ChapterLocation loc = new ChapterLocation();
        try {
            String[] parts = s.split(",");
            loc.chapter = Integer.parseInt(parts[0]);
            loc.line = Integer.parseInt(parts[1]);
            loc.offset = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            loc.chapter = loc.line = loc.offset = 0;
        }
        return loc;
    }
}
