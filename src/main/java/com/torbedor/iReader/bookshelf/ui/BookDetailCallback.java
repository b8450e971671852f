package com.torbedor.iReader.bookshelf.ui;

/** Removing a book from its details: from the shelf only, or with its file. */
interface BookDetailCallback {
    void onDeleteLocalOnly();

    void onDeleteBoth();
}
