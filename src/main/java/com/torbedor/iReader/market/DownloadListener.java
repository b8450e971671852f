/*
 * Receives download state changes from the app download manager and hands each one to the
 * main-thread handler as a DownloadStatusTask, carrying two flags that decide whether toasts and
 * the install prompt are shown.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;

final class DownloadListener implements DownloadStateListener {
    final UpdateManager manager;
    boolean showToast;
    boolean showErrors;

    public DownloadListener(UpdateManager updateMgr, boolean isUpdate, boolean show) {
        this.manager = updateMgr;
        this.showToast = false;
        this.showErrors = false;
        this.showToast = isUpdate;
        this.showErrors = show;
    }

    @Override
    public final void onStateChanged(AppDownloadTask updateInfo, int type) {
        // Events are dropped when AppUtil has no handler.
        if (AppUtil.getHandler() != null) {
            AppUtil.getHandler().post(
                    new DownloadStatusTask(this, type, updateInfo));
        }
    }
}
