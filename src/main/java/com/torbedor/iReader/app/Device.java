package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.torbedor.iReader.market.AppItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * What the device reports: network, storage, sdk and packages. MarketUtil loads this class from a
 * downloaded APK and reads APP_UPDATE_VERSION from a new instance.
 */
public final class Device {
    public static final String APP_UPDATE_VERSION = "6700";

    public Device() {
    }

    /** -1 no network, 3 Wi-Fi, 1 any other connection. */
    public static int getNetType() {
        return getNetType(AppUtil.getAppContext());
    }

    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 1;
    }

    public static boolean isNetworkAvailable() {
        return getNetType() != -1;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** Free space on external storage in MB. */
    public static long getFreeSpace() {
        return new File(getSdCardPath()).getUsableSpace() / (1024 * 1024);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Channel id of this build. */
    public static String getPackageId() {
        return "108598";
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getVersionCode(context, pkg) >= 0;
    }

    /** -1 when the package is not installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** One AppItem per package: name = package, version = versionName, size = versionCode. */
    public static LinkedList getInstalledPackages(Context context) {
        LinkedList apps = new LinkedList();
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : list) {
            apps.add(new AppItem(null, info.packageName, info.versionName, info.versionCode));
        }
        return apps;
    }
}
