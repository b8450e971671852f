/*
 * Lazily created single instance that keeps CloudDownloadTask objects in a map keyed by task key
 * and holds one SyncCallback, which TaskEventListener fetches when a download finishes. Tasks
 * enter through addTask and leave through removeTask, which TaskEventListener calls once a task
 * finishes or gives up.
 */
package com.torbedor.iReader.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CloudTaskManager {
    private static CloudTaskManager instance = null;
    private Map tasks;
    private SyncCallback callback;

    private CloudTaskManager() {
        tasks = new LinkedHashMap();
    }

    public static CloudTaskManager getInstance() {
        if (instance == null) {
            instance = new CloudTaskManager();
        }
        return instance;
    }

    private synchronized void startTask(String key) {
        CloudDownloadTask cloudDownloadTask = (CloudDownloadTask)this.tasks.get(key);
        if (cloudDownloadTask != null) {
            cloudDownloadTask.start();
        }
    }

    /**
     * A key already in the map is ignored, so a repeated request neither replaces nor restarts the
     * running download until removeTask frees the key.
     */
    public final synchronized void addTask(CloudDownloadTask task) {
        if (!this.tasks.containsKey(task.key)) {
            this.tasks.put(task.key, task);
            this.startTask(task.key);
        }
    }

    public final void setCallback(SyncCallback syncCallback) {
        this.callback = syncCallback;
    }

    public final synchronized void removeTask(String string) {
        if (this.tasks.containsKey(string)) {
            this.tasks.remove(string);
        }
    }

    public final SyncCallback getCallback() {
        return this.callback;
    }
}
