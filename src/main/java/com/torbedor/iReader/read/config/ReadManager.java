package com.torbedor.iReader.read.config;

import com.torbedor.iReader.config.ConfigManager;

/** Entry to the settings model that the reader and shelf read. */
public final class ReadManager {
    private static final ReadManager instance = new ReadManager();

    public static ReadManager getInstance() {
        return instance;
    }

    public ReadSettings getSettings() {
        return ConfigManager.getInstance().getReadConfig();
    }
}
