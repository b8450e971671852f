package com.torbedor.iReader.read.Book;

/** A bookmark: one row of the marklist table; bookId is the book's row id. */
public class BookMark {
    public long id = -1;
    public long bookId;
    public String position;
    public float percent;
    public String summary;
    public int style;
    public long time;
}
