/*
 * Applies one download state change to the market screen, running on the activity's handler after
 * DownloadStatusListener posts it. The state passed in at construction selects one of three
 * list-wide events; any other value falls through to the task's own request state, which is read
 * when the runnable runs, not when it was posted. Most paths push the activity's app list back
 * into the adapter and then call refreshData.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class StatusUpdateRunnable implements Runnable {
    final DownloadStatusListener listener;
    private final int state;
    private final AppDownloadTask task;

    StatusUpdateRunnable(DownloadStatusListener downloadStatusListener, int i, AppDownloadTask appDownloadTask) {
        this.listener = downloadStatusListener;
        this.state = i;
        this.task = appDownloadTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.state) {
            // -1200 and -1100 are handled alike: the tasks are reloaded before the empty state,
            // adapter items and data are refreshed, so the adapter receives the reloaded list.
            case -1200:
                MarketActivity.reloadTasks(this.listener.activity);
                this.listener.activity.refreshEmptyState();
                if (this.listener.activity.adapter != null) {
                    this.listener.activity.adapter.setItems(this.listener.activity.apps);
                }
                this.listener.activity.refreshData();
                return;
            case -1100:
                MarketActivity.reloadTasks(this.listener.activity);
                this.listener.activity.refreshEmptyState();
                if (this.listener.activity.adapter != null) {
                    this.listener.activity.adapter.setItems(this.listener.activity.apps);
                }
                this.listener.activity.refreshData();
                return;
            case -1000:
                // A nonzero resource id from UpdateManager is shown as the message; zero falls
                // back to the generic download error text.
                int error = UpdateManager.getStorageErrorResId();
                if (error != 0) {
                    AppUtil.showToast(error);
                } else {
                    AppUtil.showToast(AppUtil.getString(R.string.market_download_error));
                }
                if (this.listener.activity.adapter != null) {
                    this.listener.activity.adapter.setItems(this.listener.activity.apps);
                }
                this.listener.activity.refreshData();
                return;
            default:
                switch (this.task.request.state) {
                    // Fills in a missing displayed size from the request's total size first, e.g.
                    // 3145728 bytes becomes "3MB".
                    case 1:
                        if (this.listener.activity.adapter != null) {
                            if (this.task != null && this.task.appInfo != null && (this.task.appInfo instanceof MarketAppInfo)) {
                                MarketAppInfo app = (MarketAppInfo) this.task.appInfo;
                                if (TextUtils.isEmpty(app.size)) {
                                    app.size = MarketUtil.formatSize(this.task.request.totalSize);
                                }
                            }
                            // throttle list refreshes while downloading
                            long current = System.currentTimeMillis();
                            if (current - this.listener.activity.lastClickTime >= 250) {
                                this.listener.activity.lastClickTime = current;
                                this.listener.activity.adapter.setItems(this.listener.activity.apps);
                                return;
                            }
                            return;
                        }
                        return;
                    case 2:
                    // Request states 2 and 4 refresh both the adapter and the data; 3 and any
                    // other state change nothing.
                    case 4:
                        if (this.listener.activity.adapter != null) {
                            this.listener.activity.adapter.setItems(this.listener.activity.apps);
                        }
                        this.listener.activity.refreshData();
                        return;
                    case 3:
                    default:
                        return;
                }
        }
    }
}
