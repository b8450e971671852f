package com.torbedor.iReader.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** An activity's handler: every message goes to its handleMessage. */
final class BaseHandler extends Handler {
    final ActivityBase owner;

    BaseHandler(ActivityBase owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.handleMessage(msg);
    }
}
