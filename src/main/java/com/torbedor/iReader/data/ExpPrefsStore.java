/*
 * Adds long-valued keys on top of PrefsStore's string, int and boolean ones, kept in a separate
 * private preferences file. The single instance is created on the first getInstance call, and
 * setLong commits synchronously like the base setters.
 */
package com.torbedor.iReader.data;

import com.torbedor.iReader.config.PrefsStore;

/** A second key/value store (SharedPreferences "iReaderExp") for server-driven values and one-shot flags. */
public final class ExpPrefsStore extends PrefsStore {
    private static ExpPrefsStore instance;

    private ExpPrefsStore() {
        super("iReaderExp");
    }

    public static synchronized ExpPrefsStore getInstance() {
        if (instance == null) {
            instance = new ExpPrefsStore();
        }
        return instance;
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
