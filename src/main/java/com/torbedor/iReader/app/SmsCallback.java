package com.torbedor.iReader.app;

/** Result of one SMS sent through SmsSender; tag is what the sender was given. */
public interface SmsCallback {
    void onSmsResult(boolean sent, Object tag);
}
