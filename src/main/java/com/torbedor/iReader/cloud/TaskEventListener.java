/*
 * Receives HttpTask events for one CloudDownloadTask and settles its entry in CloudTaskManager.
 * Errors either restart the task or remove it. Completion removes the task and, only if a file
 * exists at the task key, calls the shared SyncCallback. Other event codes are ignored.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.util.FileUtil;

final class TaskEventListener implements HttpCallback {
    final CloudDownloadTask task;

    TaskEventListener(CloudDownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void onHttpEvent(int iEventType, Object obj) {
        switch (iEventType) {
            // download failed; a body read failure is retried up to three times
            case 0: {
                String message = "EVENT_ON_ERROR:" + obj;
                String obj2 = (String)obj;
                if (obj2.equals("recv body error")) {
                    // The count is raised before the test, so starting from 0 the task restarts on
                    // the first and second body errors and is removed on the third, three attempts
                    // in all.
                    if (++this.task.retryCount < 3) {
                        this.task.restart();
                        break;
                    }
                }
                CloudTaskManager.getInstance().removeTask(this.task.key);
                break;
            }
            // download finished
            case 7:
                if (FileUtil.exists(this.task.key)) {
                    CloudTaskManager.getInstance().removeTask(this.task.key);
                    SyncCallback syncCallback = CloudTaskManager.getInstance().getCallback();
                    if (syncCallback != null) syncCallback.onComplete();
                    break;
                }
                CloudTaskManager.getInstance().removeTask(this.task.key);
                break;
        }
    }

}
