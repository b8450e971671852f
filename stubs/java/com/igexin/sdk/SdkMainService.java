/*
 * STAND-IN for the Getui push SDK's service (the SDK is not served). It does what the push channel
 * does for the app: once started it hands over the client id (action 10002), and a payload given in
 * a start intent (extra "payload", bytes) arrives as a message (action 10001), both by the broadcast
 * "com.igexin.sdk.action.<PUSH_APPID>" that PushReceiver takes. The members after a(Intent, boolean)
 * exist only for SdkMessageHandler, an SDK internal that nothing runs, and do nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.UUID;

public class SdkMainService extends Service {
    private static SdkMainService instance;
    public d y = new d(this);
    public Object b_3;

    public static SdkMainService l() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences prefs = getSharedPreferences("igexin", 0);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).commit();
        }
        Bundle extras = new Bundle();
        extras.putInt("action", 10002);
        extras.putString("clientid", cid);
        send(extras);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a(intent, false);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Intent intent, boolean b) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra("payload");
        if (payload != null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 10001);
            extras.putByteArray("payload", payload);
            send(extras);
        }
    }

    private void send(Bundle extras) {
        try {
            String appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(getPackageName()).putExtras(extras));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static void a(sdk.b.a.a.b.n message, String action) {
    }

    public boolean b(String packageName) {
        return false;
    }

    public void a(String groupId, String msgId, String actionId, String json) throws java.io.UnsupportedEncodingException {
    }

    public static String b() {
        return null;
    }

    public static String c(String packageName) {
        return null;
    }

    void d(String appId) {
    }

    void e(String appId) {
    }
}
