/*
 * Orders highlights by comparing, as plain strings, bookId followed by positionStart and
 * positionEnd; because the comparison is lexicographic, bookId 12 sorts before bookId 9.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.Book.BookNote;

import java.util.Comparator;

final class HighlightKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        BookNote highlight1 = (BookNote)obj;
        BookNote highlight2 = (BookNote)obj2;
        return (new StringBuilder(String.valueOf(highlight1.bookId))).append(highlight1.positionStart).append(highlight1.positionEnd).toString().compareTo((new StringBuilder(String.valueOf(highlight2.bookId))).append(highlight2.positionStart).append(highlight2.positionEnd).toString());
    }

}
