package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Message;

/** Closes the rest reminder when its timer runs out, unless it was answered. */
final class RestHandler extends Handler {
    final Activity_RestMinder minder;

    RestHandler(Activity_RestMinder minder) {
        this.minder = minder;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!minder.closed) {
            minder.closed = true;
            minder.finish();
        }
    }
}
