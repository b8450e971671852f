/*
 * Holds a UMD book's metadata strings, each null until set, along with the reader passed in at
 * construction.
 */
package com.torbedor.iReader.read.Core.layout;

/** Metadata tags of a UMD book. */
public final class UmdInfo {
    public String title;
    public String author;
    public String year;
    public String publisher;
    public String date;
    public String genre;
    public String copyright;
    public String description;
    final UmdBaseReader reader;

    UmdInfo(UmdBaseReader reader) {
        this.reader = reader;
    }
}
