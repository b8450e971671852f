package com.torbedor.iReader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.config.ReadSettings;

/** The app's key/value settings (SharedPreferences "iReader") and the settings model read from them. */
public final class ConfigManager {
    private static ConfigManager instance;
    public final SharedPreferences prefs;
    private ReadSettings readConfig;

    ConfigManager() {
        prefs = AppUtil.getAppContext().getSharedPreferences("iReader", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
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

    /** The reading and app settings; ReadManager.getSettings() is the same object. */
    public synchronized ReadSettings getReadConfig() {
        if (readConfig == null) {
            readConfig = new ReadSettings();
            readConfig.load();
        }
        return readConfig;
    }

    public void reload() {
        getReadConfig().load();
    }
}
