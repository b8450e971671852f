/* STAND-IN for the Getui push SDK (not served): its message store, used only by SdkMessageHandler, an SDK internal that nothing runs; it keeps nothing. */
package com.igexin.sdk;

import android.content.ContentValues;
import android.database.Cursor;

public class d {
    public d(SdkMainService service) {
    }

    public boolean c() {
        return false;
    }

    public Cursor a(String table, String[] keys, String[] values, String order) {
        return null;
    }

    public void a(String table, String[] keys, String[] values) {
    }

    public void a(String table, ContentValues values) {
    }
}
