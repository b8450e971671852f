package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.collect.DataCollector;
import com.torbedor.iReader.config.ConfigManager;

/**
 * The app's background side: what a receiver needs without the UI (init), the signed-in user, and
 * the usage log that is written out when the app stops.
 */
public final class AppService {
    private static final AppService instance = new AppService();
    public String userName;

    public static AppService getInstance() {
        return instance;
    }

    public static void init(Context context) {
        AppUtil.init(context);
        instance.userName = ConfigManager.getInstance().getString("UserName", "");
    }

    public String appendUrlParams(Context context, String url) {
        return UrlBuilder.build(url);
    }

    public void startServices() {
        init(AppUtil.getAppContext());
    }

    public void stop() {
        DataCollector.getInstance().flush();
    }
}
