/*
 * Serializable bundle of a current book and two lists, set and read through plain accessors.
 * getBookMarks returns the list given to setBooks, and getBookNotes returns the list given to
 * setNewBooks. Each stays null until set.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.Book.BookInfo;

import java.io.Serializable;
import java.util.ArrayList;

public final class CloudSyncData implements Serializable {
    public ArrayList books;
    public BookInfo currentBook;
    public ArrayList newBooks;

    public CloudSyncData() {
    }

    public final BookInfo getCurrentBook() {
        return currentBook;
    }
    public final void setCurrentBook(BookInfo book) {
        currentBook = book;
    }
    public final void setBooks(ArrayList list) {
        books = list;
    }
    public final ArrayList getBookMarks() {
        return books;
    }
    public final void setNewBooks(ArrayList list) {
        newBooks = list;
    }
    public final ArrayList getBookNotes() {
        return newBooks;
    }
}
