/*
 * When the file is complete, it sets state 4 and calls run without notifying the manager.
 * Cancelling also deletes the temp file through release.
 */
package com.torbedor.iReader.online;

/** 下载一个文件后在run()里处理它的任务(如章节包); onStarted在开始接收时调用 */
public abstract class OnlineTask extends DownloadTask {
    protected abstract void run();

    /** 停止并放下已下载的部分 */
    public void release() {
        delete();
    }

    @Override
    protected void onFinish() {
        request.state = 4;
        run();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        release();
    }
}
