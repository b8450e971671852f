/*
 * Chapter downloads resolve through DownloadQueue rather than a manager. Both finish and error
 * remove the task from the queue, send their message, and then start the next waiting chapter.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.online.DownloadTask;

/** 一章的下载; 下完通知打开(消息110), 失败发消息112, 然后开始下一个等待的章节 */
final class ChapterDownloadTask extends DownloadTask {
    private int chapterId;

    public final void init(int bookId, int chapterId, String url, String orderUrl, String path) {
        super.init(url, path, 0, true);
        bookInfo.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public final void prepare() {
        // Only marks the task as waiting. Unlike the base class, it writes no bookshelf record.
        request.state = 3;
    }

    @Override
    protected final void onFinish() {
        request.state = 4;
        // The task is removed from the queue before startNextWaiting, so the finished chapter is
        // not picked again.
        DownloadQueue.getInstance().removeTask(request.filePath);
        DownloadQueue.sendOpenBookMessage(request.filePath, chapterId, true);
        DownloadQueue.getInstance().startNextWaiting();
    }

    @Override
    protected final void onError() {
        request.state = 2;
        DownloadQueue.getInstance().removeTask(request.filePath);
        AppUtil.sendMessage(112, request.filePath);
        DownloadQueue.getInstance().startNextWaiting();
    }
}
