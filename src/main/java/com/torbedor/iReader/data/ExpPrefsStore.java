package com.torbedor.iReader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppUtil;

/** A second key/value store (SharedPreferences "iReaderExp") for server-driven values and one-shot flags. */
public final class ExpPrefsStore {
    private static ExpPrefsStore instance;
    private final SharedPreferences prefs;

    private ExpPrefsStore() {
        prefs = AppUtil.getAppContext().getSharedPreferences("iReaderExp", Context.MODE_PRIVATE);
    }

    public static synchronized ExpPrefsStore getInstance() {
        if (instance == null) {
            instance = new ExpPrefsStore();
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
