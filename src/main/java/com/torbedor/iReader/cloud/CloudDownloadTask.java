/*
 * Holds one download, passing url and key to HttpTask.download; key is also the CloudTaskManager
 * map key and the path that TaskEventListener checks with FileUtil.exists. start and restart both
 * cancel any running HttpTask and launch a fresh one wired to a new TaskEventListener. retryCount
 * is never reset there, so the retry limit spans all attempts.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.net.HttpTask;

public final class CloudDownloadTask {
    public String key;
    private HttpTask downloader;
    int retryCount;
    public String url;

    public CloudDownloadTask(String key, String url) {
        this.key = "";
        this.url = "";
        this.key = key;
        this.url = url;
        this.retryCount = 0;
    }

    private void resetDownloader() {
        if (this.downloader != null) {
            this.downloader.cancel();
            this.downloader = null;
        }
        this.downloader = new HttpTask();
        this.downloader.setListener(new TaskEventListener(this));
    }

    public final void start() {
        this.resetDownloader();
        this.downloader.download(this.url, this.key);
    }

    protected final void restart() {
        this.resetDownloader();
        this.downloader.download(this.url, this.key);
    }
}
