/*
 * A table-of-contents entry that holds a display name, the ChapterLocation it jumps to and a
 * nesting level, which stays 0 unless the three-argument constructor is used.
 */
package com.torbedor.iReader.read.Core.Class;

/** An entry of a book's table of contents. */
public class ChapterNode {
    public String name;
    public ChapterLocation location;
    public int level;
    public boolean hidden;
    public boolean isVolume;
    public int volumeId;
    public int paddingY;
    public String path;

    public ChapterNode(String name, ChapterLocation location) {
        this.name = name;
        this.location = location;
    }

    public ChapterNode(String name, ChapterLocation location, int level) {
        this(name, location);
        this.level = level;
    }

    public String getPath() {
        return path;
    }
}
