package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

/** A long press on a shelf book. */
public interface BookItemLongClickHandler {
    void onItemSelected(BookShelfItem book);
}
