package com.torbedor.iReader.config;

import com.torbedor.iReader.read.config.ReadSettings;

/** The app's key/value settings (SharedPreferences "iReader") and the settings model read from them. */
public final class ConfigManager extends PrefsStore {
    private static ConfigManager instance;
    private ReadSettings readConfig;

    ConfigManager() {
        super("iReader");
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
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
