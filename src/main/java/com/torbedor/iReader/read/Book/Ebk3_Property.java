package com.torbedor.iReader.read.Book;

/** Where an EBK3 book's chapters come from: the file alone, or the store's chapter list (online). */
public final class Ebk3_Property {
    public int mBookId;
    private final boolean online;

    public Ebk3_Property(int bookId, boolean online) {
        this.mBookId = bookId;
        this.online = online;
    }

    public final boolean isOnline() {
        return online;
    }
}
