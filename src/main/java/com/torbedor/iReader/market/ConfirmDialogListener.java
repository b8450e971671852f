/*
 * Handles the answer to a confirmation dialog about an existing download task: the dialog is
 * always closed and, on a yes, the task is restarted from scratch.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class ConfirmDialogListener implements OnDialogActionListener {
    private final AlertDialog dialog;
    final MarketActivity activity;
    private final AppDownloadTask task;

    ConfirmDialogListener(MarketActivity marketActivity, AlertDialog alertDialog, AppDownloadTask appDownloadTask) {
        this.activity = marketActivity;
        this.dialog = alertDialog;
        this.task = appDownloadTask;
    }

    @Override // com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener
    public final void onDialogAction(View v, CharSequence id, int position, Object extra) {
        this.dialog.dismiss();
        // The extra argument must be a Boolean; true means download again, false leaves the task
        // untouched.
        boolean reDown = ((Boolean) extra).booleanValue();
        if (reDown) {
            // The old task is removed first so that createTask registers a fresh one under the
            // same file path, url and app info, which startTask then begins.
            AppDownloadManager.getInstance().removeTask(this.task.request.filePath);
            AppDownloadManager.getInstance().createTask(this.task.request.filePath, this.task.request.url, this.task.appInfo);
            AppDownloadManager.getInstance().startTask(this.task.request.filePath);
        }
    }
}
