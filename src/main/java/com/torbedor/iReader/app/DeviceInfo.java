package com.torbedor.iReader.app;

/** Device identity and screen size. deviceId is the host's ANDROID_ID, set by AppUtil.init. */
public final class DeviceInfo {
    public static String deviceId;

    public static int getScreenWidth() {
        return AppUtil.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtil.getResources().getDisplayMetrics().heightPixels;
    }
}
