package com.torbedor.iReader.bookshelf.cover;

/**
 * Download state of a shelf book: onlineFlag 1 while the download manager holds it, status 1
 * downloading / 2 paused, progress in percent and its text.
 */
public final class BookItemState {
    public int onlineFlag;
    public int status;
    public int progress;
    public String progressText = "";
}
