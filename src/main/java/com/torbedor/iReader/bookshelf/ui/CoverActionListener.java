package com.torbedor.iReader.bookshelf.ui;

/** The book detail dialog's cover rows: update the cover, or restore the default one. */
public interface CoverActionListener {
    void onUpdateCover();

    void onRestoreCover();
}
