/*
 * Callbacks for task add, install, completion and error events, implemented by TaskActionListener.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.download.store.AppDownloadTask;

public interface TaskListener {
    void onAdded(AppDownloadTask appDownloadTask);

    void onComplete();

    void onError();

    void onInstall(AppDownloadTask appDownloadTask);
}
