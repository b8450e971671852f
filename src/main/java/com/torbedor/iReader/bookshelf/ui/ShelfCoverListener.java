package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.download.store.CoverDownloadQueue;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.dialog.BookDetailDialog;
import com.torbedor.iReader.util.FileUtil;

/**
 * The detail dialog's cover rows. Update: the book's own cover again, the one its reader took
 * from the book or the store sent (an online book's cover is asked for again when missing).
 * Restore: the plain cover with the book's name.
 */
final class ShelfCoverListener implements CoverActionListener {
    final ActivityBookShelf shelf;
    private final BookDetailDialog dialog;
    private final BookInfo book;

    ShelfCoverListener(ActivityBookShelf shelf, BookDetailDialog dialog, BookInfo book) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public final void onUpdateCover() {
        dialog.dismiss();
        book.coverUseDefault = false;
        BookShelf.getInstance().updateBook(book);
        boolean found = FileUtil.exists(AppPaths.getCoverPath(book.filePath));
        if (!found && book.bookId > 0) {
            CoverDownloadQueue.getInstance().addCover(book.filePath, book.bookId);
        }
        shelf.onBookCoverChanged(found, book);
        if (!found) {
            shelf.reloadBookList();
        }
    }

    @Override
    public final void onRestoreCover() {
        dialog.dismiss();
        book.coverUseDefault = true;
        BookShelf.getInstance().updateBook(book);
        shelf.reloadBookList();
    }
}
