/*
 * Confirm action of the sync progress dialog shown by CloudSyncRunnable; confirming asks CloudSync
 * to cancel the bind.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.cloud.CloudSync;

final class CloudSyncFinishListener implements DialogCallback {

    final CloudSyncRunnable task;

    CloudSyncFinishListener(CloudSyncRunnable task) {
        this.task = task;
    }

    @Override
    public final void onConfirm(Object obj) {
        CloudSync.getInstance().cancelBind();
    }

}
