package com.torbedor.iReader.read.Book;

/** A stored highlight or note: one row of the highlight table; bookId is the book's row id. */
public class BookNote {
    public long id = -1;
    public long bookId;
    public int style;
    public int color;
    public String positionStart;
    public String positionEnd;
    public long positionStartL;
    public long positionEndL;
    public String summary;
    public String remark;
}
