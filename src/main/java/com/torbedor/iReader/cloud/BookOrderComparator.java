/*
 * Sorts BookInfo objects by updateTime, newest first, because the arguments are compared in
 * reverse order.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Comparator;

final class BookOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        BookInfo book1 = (BookInfo)obj;
        BookInfo book2 = (BookInfo)obj2;
        return Long.compare(book2.updateTime, book1.updateTime);
    }

}
