package com.torbedor.iReader.read.Book;

/**
 * Opens an EPUB book. EpubBook.close leaves the zip open while this thread runs, so a book closed
 * during the open has its zip closed here, once the open is done.
 */
final class EpubOpenTask implements Runnable {
    final EpubBook book;

    EpubOpenTask(EpubBook book) {
        this.book = book;
    }

    @Override
    public final void run() {
        book.open();
        if (book.state == 0 && book.zipFile != null) {
            book.zipFile.close();
            book.zipFile = null;
        }
    }
}
