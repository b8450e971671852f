/*
 * Receives download state changes and hands each one to a StatusUpdateRunnable, posted on the
 * activity's handler so the list is updated on that handler's thread rather than on the thread
 * reporting the change.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;

final class DownloadStatusListener implements DownloadStateListener {
    final MarketActivity activity;

    private DownloadStatusListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    DownloadStatusListener(MarketActivity marketActivity, byte b) {
        this(marketActivity);
    }

    @Override // com.torbedor.iReader.download.store.DownloadStateListener
    public final void onStateChanged(AppDownloadTask task, int state) {
        this.activity.handler.post(new StatusUpdateRunnable(this, state, task));
    }
}
