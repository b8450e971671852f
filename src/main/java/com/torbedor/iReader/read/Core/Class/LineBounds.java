/*
 * Holds two ChapterLocation objects and lets callers read or change either end through one
 * boolean. setLocation stores the object it is given without copying it, so the setters that
 * follow change that caller's object in place.
 */
package com.torbedor.iReader.read.Core.Class;

/**
 * A span of text between two book locations; true selects the start side, false the end side.
 */
public final class LineBounds {
    public ChapterLocation start = new ChapterLocation();
    public ChapterLocation end = new ChapterLocation();

    public final ChapterLocation getLocation(boolean isStart) {
        return isStart ? start : end;
    }

    public final void setLocation(boolean isStart, ChapterLocation location) {
        if (isStart) start = location;
        else end = location;
    }

    public final int getChapter(boolean isStart) {
        return getLocation(isStart).chapter;
    }

    public final int getElement(boolean isStart) {
        return getLocation(isStart).line;
    }

    public final int getOffset(boolean isStart) {
        return getLocation(isStart).offset;
    }

    public final void setChapter(boolean isStart, int chapter) {
        getLocation(isStart).chapter = chapter;
    }

    public final void setElement(boolean isStart, int element) {
        getLocation(isStart).line = element;
    }

    public final void setOffset(boolean isStart, int offset) {
        getLocation(isStart).offset = offset;
    }

    /**
     * Orders by chapter, then line, then offset. For example, 2,5,0 comes before 2,5,7 and after
     * 1,9,99.
     */
    private static int compare(ChapterLocation a, ChapterLocation b) {
        if (a.chapter != b.chapter) return a.chapter < b.chapter ? -1 : 1;
        if (a.line != b.line) return a.line < b.line ? -1 : 1;
        return a.offset < b.offset ? -1 : (a.offset == b.offset ? 0 : 1);
    }

    /** True when l lies between start and end, both included. */
    public final boolean contains(ChapterLocation l) {
        // When end lies before start, no location passes both tests, so nothing is contained.
        return compare(start, l) <= 0 && compare(l, end) <= 0;
    }

    public final String dump() {
        return start.encode() + " - " + end.encode();
    }
}
