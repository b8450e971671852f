/*
 * Keeps download tasks keyed by their target file path and hands each one this manager, so that
 * every state change a task reports comes back through onStateChanged. That method posts message
 * 121 with the task's UpdateRequest, or message 122 with the path once the task reaches state 4.
 * After states 0, 2 and 4 it calls beginNext, which starts at most one waiting task, and only when
 * none is running. Every public entry point is synchronized on the manager, and the lock is
 * reentrant, so task callbacks can call back into it.
 */
package com.torbedor.iReader.online;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 按文件路径管理的一组下载; 状态3的任务排队, 一个结束后开始下一个.
 * 进度发消息121(Bundle "downloadInfo"), 完成发消息122(路径).
 */
public class BaseDownloadManager {
    /**
     * Insertion order decides which waiting task beginNext starts first.
     */
    private final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    public synchronized void addTask(DownloadTask task) {
        // The manager is set even when the path is already present. In that case the earlier task
        // is the one kept in the map.
        task.manager = this;
        if (!tasks.containsKey(task.request.filePath)) {
            tasks.put(task.request.filePath, task);
        }
    }

    public final synchronized boolean isHaveTask(String path) {
        return tasks.containsKey(path);
    }

    public final synchronized DownloadTask getTask(String path) {
        return tasks.get(path);
    }

    public final synchronized void prepareTask(String path) {
        DownloadTask task = tasks.get(path);
        if (task != null) {
            task.prepare();
        }
    }

    public synchronized void beginTask(String path) {
        beginTaskWithUrl(path, null);
    }

    public synchronized void beginTaskWithUrl(String path, String url) {
        DownloadTask task = tasks.get(path);
        if (task != null) {
            // A null or empty url keeps the task's existing url, and the task starts either way.
            setTaskUrl(path, url);
            task.start();
        }
    }

    public final synchronized void setTaskUrl(String path, String url) {
        DownloadTask task = tasks.get(path);
        if (task != null && url != null && url.length() > 0) {
            task.request.url = url;
        }
    }

    public final synchronized void addWaiting(String path) {
        DownloadTask task = tasks.get(path);
        // A running task is never demoted to waiting.
        if (task != null && task.request.state != 1) {
            task.request.state = 3;
        }
    }

    public final synchronized int getRunningCount() {
        int count = 0;
        for (DownloadTask task : tasks.values()) {
            count += task.request.state == 1 ? 1 : 0;
        }
        return count;
    }

    public final synchronized String getTaskInfo(String path) {
        DownloadTask task = tasks.get(path);
        // An unknown path returns the path alone. A task in state 1 at 42.7% gives "path state:1
        // 42%", because the percentage is truncated.
        return task == null ? path : path + " state:" + task.request.state + " " + (int) task.request.progress + "%";
    }

    public final synchronized boolean isDownloading(String path) {
        DownloadTask task = tasks.get(path);
        return task != null && task.request.state == 1;
    }

    public final synchronized boolean isQueued(String path) {
        DownloadTask task = tasks.get(path);
        return task != null && task.request.state == 3;
    }

    public final synchronized void cancel(String path) {
        // The task leaves the map before its own cancel triggers onStateChanged. The state-0
        // change it reports then lets beginNext start the next waiting task.
        DownloadTask task = tasks.remove(path);
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized void removeTask(String path) {
        tasks.remove(path);
    }

    /** 书架上点了下载中的书: 下载中则暂停, 否则继续 */
    public final synchronized void openOnlineBook(String path) {
        DownloadTask task = tasks.get(path);
        if (task != null && task.request.state == 1) {
            task.pause();
        } else if (task != null) {
            beginTask(path);
        }
    }

    public final synchronized void pauseAll() {
        // Waiting tasks are moved to paused first. Each pause below reports state 2, which calls
        // beginNext, and with nothing left in state 3 no queued task is started. The copied list
        // keeps these loops independent of changes to the map made by callbacks.
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>(tasks.values());
        for (DownloadTask task : list) {
            if (task.request.state == 3) {
                task.request.state = 2;
            }
        }
        for (DownloadTask task : list) {
            if (task.request.state == 1) {
                task.pause();
            }
        }
    }

    public final synchronized void resumeAll() {
        for (DownloadTask task : new ArrayList<DownloadTask>(tasks.values())) {
            // Starts every task not already running, whether waiting, paused or never started. A
            // task whose thread is still set ignores the call.
            if (task.request.state != 1) {
                beginTask(task.request.filePath);
            }
        }
    }

    /** 子类从保存处读回未完成的下载 */
    public void loadRecords() {
    }

    public final synchronized void saveTasks() {
        for (DownloadTask task : tasks.values()) {
            task.saveBook();
        }
    }

    synchronized void onStateChanged(DownloadTask task) {
        String path = task.request.filePath;
        // A finished task is dropped from the map, so later lookups by its path return null.
        if (task.request.state == 4) {
            tasks.remove(path);
            AppUtil.sendMessage(122, path);
        } else {
            Message msg = new Message();
            msg.what = 121;
            Bundle data = new Bundle();
            // The UpdateRequest object itself is put in the Bundle, not a snapshot taken at this
            // moment.
            data.putSerializable("downloadInfo", task.request);
            msg.setData(data);
            AppUtil.sendMessage(msg);
        }
        if (task.request.state == 0 || task.request.state == 2 || task.request.state == 4) {
            beginNext();
        }
    }

    private void beginNext() {
        // Only one download runs at a time; a running task blocks the queue.
        if (getRunningCount() > 0) {
            return;
        }
        for (DownloadTask task : new ArrayList<DownloadTask>(tasks.values())) {
            if (task.request.state == 3) {
                beginTask(task.request.filePath);
                return;
            }
        }
    }
}
