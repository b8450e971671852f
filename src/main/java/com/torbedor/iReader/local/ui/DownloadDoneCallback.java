/*
 * Cancels the repair download when the progress dialog's confirm action fires. The result object
 * passed in is ignored.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.online.download.EbkDownloadTask;

final class DownloadDoneCallback implements DialogCallback {
    final BookOpenDialogListener outer;
    /**
     * Holds the task itself, so the cancel reaches exactly the download that
     * BookOpenDialogListener started.
     */
    private final EbkDownloadTask download;

    DownloadDoneCallback(final BookOpenDialogListener outer, final EbkDownloadTask download) {
        this.outer = outer;
        this.download = download;
    }

    public final void onConfirm(Object result) {
        this.download.cancel();
    }
}
