/*
 * Install callback bound to one download task: MarketUtil.installApk calls onComplete on its
 * failure paths, which here shows the activity's install error for this task, and calls onCancel
 * after starting the installer, which does nothing.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.download.store.AppDownloadTask;

final class InstallCallback2 implements MarketCallback {
    final MarketActivity activity;
    private AppDownloadTask task;

    public InstallCallback2(MarketActivity marketActivity, AppDownloadTask task) {
        this.activity = marketActivity;
        this.task = task;
    }

    @Override // com.torbedor.iReader.market.MarketCallback
    public final void onComplete() {
        this.activity.showInstallError(this.task);
    }

    @Override // com.torbedor.iReader.market.MarketCallback
    public final void onCancel() {
    }
}
