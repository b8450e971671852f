/*
 * Wraps one private SharedPreferences file opened through the app context, so the app context must
 * be set before any store is built. Getters return the given default when a key is absent. Each
 * put opens its own editor and commits at once, so writing several keys costs one commit each.
 */
package com.torbedor.iReader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppUtil;

/** A key/value store over one SharedPreferences file: ConfigManager ("iReader") and ExpPrefsStore ("iReaderExp"). */
public class PrefsStore {
    public final SharedPreferences prefs;

    protected PrefsStore(String name) {
        prefs = AppUtil.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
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

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
