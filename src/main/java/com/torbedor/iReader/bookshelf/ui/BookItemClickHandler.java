package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

/** A tap on a shelf book. */
public interface BookItemClickHandler {
    void onBookClick(BookShelfItem book, View view);
}
