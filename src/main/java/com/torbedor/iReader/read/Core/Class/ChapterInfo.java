package com.torbedor.iReader.read.Core.Class;

import java.util.ArrayList;

/**
 * One chapter of a cache file: its elements (once loaded), the position of its body in the cache,
 * its text length and the share of the book's text before it.
 */
public final class ChapterInfo {
    public ArrayList lines;
    public int offset;
    public int length;
    public boolean loaded;
    public float startRatio;
    public int extra;
    public int kind;
    public int encoding;
    public int version;
    public boolean valid;

    public ChapterInfo(ArrayList lines) {
        this.lines = lines;
    }
}
