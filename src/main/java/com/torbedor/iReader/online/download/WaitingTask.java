/*
 * Plain holder of book, chapter and download type; the constructor sets nothing.
 */
package com.torbedor.iReader.online.download;

/** 排队等下载的章节 */
final class WaitingTask {
    int bookId;
    int chapterId;
    int downType;

    WaitingTask(DownloadQueue queue, byte unused) {
    }
}
