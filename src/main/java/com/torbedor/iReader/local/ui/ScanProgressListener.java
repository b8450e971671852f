/*
 * Passes scan progress to the activity through its handler. Each file found sends message 798 with
 * the running count. Every tenth file also sends message 799 with the book and the count.
 */
package com.torbedor.iReader.local.ui;

import android.os.Message;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.files.ScanCallback;

final class ScanProgressListener implements ScanCallback {
    final ActivityLocalBase activity;

    ScanProgressListener(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void onScanProgress(BookFileInfo book, int count) {
        // Sets scan state 1 on every callback, before any message is sent.
        this.activity.updateScanState(Integer.valueOf(1));
        Message msg = this.activity.handler.obtainMessage();
        msg.arg1 = count;
        msg.what = 798;
        this.activity.handler.sendMessage(msg);

        // refresh the list only every tenth found file
        if (this.activity.fileAdapter != null && (count % 10) == 0) {
            msg = this.activity.handler.obtainMessage();
            msg.what = 799;
            msg.obj = book;
            msg.arg1 = count;
            this.activity.handler.sendMessage(msg);
        }
    }
}
