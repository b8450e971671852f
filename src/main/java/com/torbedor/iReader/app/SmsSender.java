package com.torbedor.iReader.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends SMS through the host's SmsManager; the callback hears whether each one went out, with the
 * tag (a payment task, or the URL where the result is asked).
 */
public final class SmsSender {
    private static int count;

    public static void send(String address, String text, SmsCallback callback, Object tag) {
        Context context = AppUtil.getAppContext();
        String action = "com.torbedor.iReader.SMS_SENT." + (++count);
        context.registerReceiver(new SmsSentReceiver(callback, tag), new IntentFilter(action),
                Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        PendingIntent sent = PendingIntent.getBroadcast(context, count, intent, PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().sendTextMessage(address, null, text, sent, null);
    }
}
