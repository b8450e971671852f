/*
 * Process-wide singleton that schedules ChapterPackTask downloads on the OnlineTaskManager base
 * and tracks the current task and a pause flag. startDownload turns 1-based chapter IDs into
 * 0-based ones and cancels competing single-chapter downloads. It then creates a task and either
 * queues a charge step with BookTaskManager or starts the task itself. restartTask chains the next
 * task from the previous task's maxDownloaded, and onPackComplete either posts message 111 or asks
 * DownloadQueue to open the book.
 */
package com.torbedor.iReader.online.download;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.online.OnlineTaskManager;
import com.torbedor.iReader.util.FileUtil;

public final class PackDownloadManager extends OnlineTaskManager {
    ChapterPackTask currentTask;
    private boolean paused = false;
    private static PackDownloadManager instance;

    /**
     * Snapshot of DownloadQueue.isRunning taken in startDownload; it picks the branch in
     * onPackComplete.
     */
    private boolean wifiOnly;

    private PackDownloadManager() {
    }

    public static PackDownloadManager getInstance() {
        // Creation happens under the class lock, so concurrent callers get the same instance.
        synchronized (PackDownloadManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new PackDownloadManager();
            return instance;
        }
    }

    /**
     * 普通打包, 返回 Pack 临时路径; 立即下载模式 由下载完成回调发送消息
     */
    public final synchronized String startDownload(final int bookId, String price, int chapId, int endChapterId, String url, String userPackUrl, String path) {
        wifiOnly = DownloadQueue.getInstance().isRunning();
        paused = false;
        String savePaths = "";
        // Example: chapId 1 and endChapterId 10 become 0 and 9. An empty or reversed range returns
        // "" and schedules nothing.
        chapId -= 1;
        endChapterId -= 1; // DB index 1base
        if (chapId >= 0 && endChapterId >= 0 && chapId <= endChapterId) {
            String tmp_path = AppPaths.getPackTempPath(bookId, chapId);
            savePaths = tmp_path;
            String chapterPath = AppPaths.getChapterPath(bookId, chapId);
            // Removes pending single-chapter work for the first chapter so it is not also fetched
            // on its own.
            BookTaskManager.getInstance().discardTask(chapterPath);
            DownloadQueue.getInstance().cancel(chapterPath);
            // A task already queued for this temp path is not duplicated, but the path is still
            // returned.
            if (!isHaveTask(tmp_path)) {
                currentTask = new ChapterPackTask();
                // The first chapter index is passed as the task's totalChapters.
                currentTask.requestPack(bookId, chapId, chapId, endChapterId, userPackUrl, path, tmp_path);
                addTask(currentTask);

                StringBuffer param = new StringBuffer();
                param.append("price=" + price);
                param.append("&bookId=" + bookId);
                if (url.indexOf("?") > 0) {
                    url += "&" + param.toString();
                } else {
                    url += "?" + param.toString();
                }

                // charge step 1: 获取订阅任务
                if (!TextUtils.isEmpty(url)) {
                    // The charge step is queued under the temp path with task type 6.
                    BookTaskManager.getInstance().addTask(url, tmp_path, 6);
                } else {
                    currentTask.start();
                }
            }
        }
        return savePaths;
    }

    // 继续下载
    public final synchronized void restartTask(ChapterPackTask task) {
        // The new task's range starts at maxDownloaded and keeps the old task's end, URL and save
        // path.
        int chapId = task.getMaxDownloaded(), bookId = task.getBookId();
        String tmpPath = AppPaths.getPackTempPath(bookId, chapId);
        String savePath = AppPaths.getChapterPath(bookId, chapId);
        DownloadQueue.getInstance().cancel(savePath);
        currentTask = null;
        currentTask = new ChapterPackTask();
        currentTask.requestPack(bookId, task.getTotalChapters(), chapId, task.getEndChapter(), task.getUrl(),
                task.getSavePath(), tmpPath);
        currentTask.start();
    }

    /**
     * pack包下载完成, 发送消息并且打开
     */
    public final void onPackComplete(String path, String chapterPath, int bookId) {

        // Does nothing unless the file at path exists, but always clears currentTask.
        if (FileUtil.exists(path)) {
            if (wifiOnly) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = chapterPath;
                AppUtil.sendMessage(msg);
            } else {
                DownloadQueue.sendOpenBookMessage(path, bookId, false);
            }
        }
        currentTask = null;
    }

    public final void setPaused(boolean b) {
        paused = b;
    }

    public final void loadCover(String url, String path) {
        CoverRequestListener listener = new CoverRequestListener(this);

        AppUtil.download(url, listener, path);
    }

    public final boolean isPaused() {
        return paused;
    }
}
