package com.torbedor.iReader.local.files;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;

/**
 * Puts a book file on the shelf (the library DB).
 */
public final class ShelfAdder {
    /** False for no book, or, when unique, for a file that is on the shelf already. */
    public final boolean addToShelf(BookFileInfo item, boolean unique) {
        if (item == null || !item.isFileNotZip()
                || unique && BookShelf.getInstance().queryBook(item.getAbsolutePath()) != null) {
            return false;
        }
        BookInfo book = new BookInfo(item.getAbsolutePath());
        book.name = item.displayName;
        book.type = item.getFormatType();
        book.lastReadTime = System.currentTimeMillis();
        return BookShelf.getInstance().insertBook(book) >= 0;
    }
}
