/*
 * Keeps the market list in step with package installs and removals reported by a receiver,
 * refreshing the activity's data and redrawing the adapter when there is one.
 */
package com.torbedor.iReader.market;

import java.util.ArrayList;

import com.torbedor.iReader.download.store.AppDownloadTask;

final class TaskListUpdater implements ReceiverCallback {
    final MarketActivity activity;

    private TaskListUpdater(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    TaskListUpdater(MarketActivity marketActivity, byte b) {
        this(marketActivity);
    }

    @Override // com.torbedor.iReader.market.ReceiverCallback
    public final void onPackageRemoved() {
        this.activity.refreshData();
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override // com.torbedor.iReader.market.ReceiverCallback
    public final void onPackageAdded(String packageName) {
        this.activity.refreshData();
        // The cast requires activity.apps to be an ArrayList of download tasks; the loop stops at
        // the first task whose market package name matches, and it redraws only when that task's
        // request state is 4.
        ArrayList<AppDownloadTask> items = (ArrayList<AppDownloadTask>) this.activity.apps;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AppDownloadTask downloadTask = items.get(i);
            if ((downloadTask.appInfo instanceof MarketAppInfo) && packageName.equals(((MarketAppInfo) downloadTask.appInfo).packageName)) {
                if (downloadTask.request.state == 4 && this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
        }
    }
}
