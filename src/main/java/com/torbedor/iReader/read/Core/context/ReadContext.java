package com.torbedor.iReader.read.Core.context;

import com.torbedor.iReader.account.UserAccount;

/** What a book's index and parsers need to know of the book being read. */
public final class ReadContext {
    private final String bookFile;
    public boolean epubMode;

    public ReadContext(String bookFile) {
        this.bookFile = bookFile;
    }

    public final String getBookFile() {
        return bookFile;
    }

    public final UserAccount getAccount() {
        return UserAccount.getInstance();
    }

    public final void enableEpubMode() {
        epubMode = true;
    }
}
