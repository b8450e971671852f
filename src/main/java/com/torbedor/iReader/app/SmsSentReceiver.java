package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears the sent report of one SMS, hands it to the callback and unregisters. */
final class SmsSentReceiver extends BroadcastReceiver {
    private final SmsCallback callback;
    private final Object tag;

    SmsSentReceiver(SmsCallback callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        if (callback != null) {
            callback.onSmsResult(getResultCode() == Activity.RESULT_OK, tag);
        }
    }
}
