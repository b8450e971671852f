package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

/** A book picked in the shelf search. */
public interface SearchItemListener {
    void onSearchItemSelected(BookShelfItem book);
}
