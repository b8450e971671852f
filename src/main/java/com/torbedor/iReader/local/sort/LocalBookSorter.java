package com.torbedor.iReader.local.sort;

import android.os.Handler;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.files.ShelfAdder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Puts the selected books of a list on the shelf, in the order of a sort type, in the background.
 * The handler gets 205 at the start and 206 at the end, with the number added in arg1.
 */
public final class LocalBookSorter implements Runnable {
    private final ArrayList books;
    private final Handler handler;
    private int sortType;

    /** marker only tells this constructor apart, as the app's other byte markers do. */
    public LocalBookSorter(ArrayList books, Handler handler, byte marker) {
        this.books = books;
        this.handler = handler;
    }

    public final void sort(int type) {
        sortType = type;
        new Thread(this).start();
    }

    public final void run() {
        handler.sendEmptyMessage(205);
        Collections.sort(books, new FileComparator(sortType));
        ShelfAdder adder = new ShelfAdder();
        int count = 0;
        for (int i = 0; i < books.size(); i++) {
            BookFileInfo book = (BookFileInfo) books.get(i);
            if (book.selected && adder.addToShelf(book, true)) {
                count++;
            }
        }
        handler.sendMessage(handler.obtainMessage(206, count, 0));
    }
}
