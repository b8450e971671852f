package com.torbedor.iReader.read.Book;

/** Body of the "Thread_OpenParser" thread: opens the book, which reports to its handler. */
final class OpenParserTask implements Runnable {
    final BookReader book;

    OpenParserTask(BookReader book) {
        this.book = book;
    }

    @Override
    public final void run() {
        book.open();
    }
}
