/*
 * Sorts BookInfo objects by lastReadTime, newest first: with times 100 and 200, the book read at
 * 200 comes first.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Comparator;

final class BookLastReadComparator implements Comparator {

    BookLastReadComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        BookInfo book1 = (BookInfo)obj;
        BookInfo book2 = (BookInfo)obj2;
        return Long.compare(book2.lastReadTime, book1.lastReadTime);
    }

}
