package com.torbedor.iReader.read.config;

/**
 * The reading settings as the usage log (DataCollect) reports them, one AV code per setting, in
 * the order the settings screen lists them.
 */
public final class ReadConfigManager {
    private static final ReadConfigManager instance = new ReadConfigManager();

    public static ReadConfigManager getInstance() {
        return instance;
    }

    public ReadConfig getReadConfig() {
        return new ReadConfig(ReadManager.getInstance().getSettings());
    }

    public ReadStyle getReadStyle() {
        return new ReadStyle(ReadManager.getInstance().getSettings());
    }
}
