/*
 * Static helpers for the in-app market and the app's own updates: progress and size formatting,
 * clearing stored update settings, deleting downloads, launching installed apps, and installing or
 * inspecting APK archives. installApk and isValidApk both rely on getArchiveInfo, which asks the
 * PackageManager to parse the archive and yields null on failure. The force and wifiAuth flags are
 * written by UpdateParser when it parses an update reply.
 */
package com.torbedor.iReader.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.DecimalFormat;

public final class MarketUtil {
    private static DecimalFormat sizeFormat = new DecimalFormat("0.0");
    /**
     * Written by UpdateParser.parseUpdate from the "Force" field of a parsed update reply.
     */
    public static boolean force = false;
    /**
     * Written by UpdateParser.parseUpdate from the "IsWIFIAuth" field of a parsed update reply.
     */
    public static boolean wifiAuth = false;

    /** Where the market hears what became of the app id (MarketManager adds the callback type). */
    public static String buildCallbackUrl(String id) {
        return "http://market.example/book/u/p/api.php?Act=appCallback&id=" + id;
    }

    /**
     * Returns done out of total as a percentage with one decimal, or 0 when total is 0; e.g. 50 of
     * 200 gives 25.0, while 199 of 200 (0.995) is capped to 99.0.
     */
    public static double percentOf(int total, int done) {
        double percent;
        if (total == 0) {
            percent = 0.0d;
        } else {
            double percent2 = (double) done / total;
            // never report 100% before the download has finished
            if (percent2 >= 0.99d) {
                percent2 = 0.99d;
            }
            percent = percent2 * 100.0d;
        }
        // Formatting with "0.0" and parsing back rounds to one decimal place, e.g. 33.333 becomes
        // 33.3.
        return Double.parseDouble(sizeFormat.format(percent));
    }

    /**
     * Uses the largest 1024-based unit in which the size is at least 1, with up to one decimal:
     * 1536 gives "1.5KB", 512 gives "512B", and zero or negative sizes give "".
     */
    public static String formatSize(long data) {
        String size = "";
        if (data <= 0) {
            return "";
        }
        double tb = (data * 1.0d) / 1099511627776L;
        double gb = (data * 1.0d) / 1073741824;
        double mb = (data * 1.0d) / 1048576;
        double kb = (data * 1.0d) / 1024.0d;
        if (tb >= 1.0d) {
            size = String.valueOf(new DecimalFormat("#.#").format(tb)) + "TB";
        } else if (gb >= 1.0d) {
            if (gb > 999.0d) {
                size = String.valueOf(new DecimalFormat("#.#").format(tb)) + "TB";
            } else {
                size = String.valueOf(new DecimalFormat("#.#").format(gb)) + "GB";
            }
        } else if (mb >= 1.0d) {
            if (mb > 999.0d) {
                size = String.valueOf(new DecimalFormat("#.#").format(gb)) + "GB";
            } else {
                size = String.valueOf(new DecimalFormat("#.#").format(mb)) + "MB";
            }
        } else if (kb >= 1.0d) {
            // A value above 999 in one unit is shown in the next unit up, so 1024000 bytes (1000
            // KB) appears as "1MB" rather than "1000KB".
            if (kb > 999.0d) {
                size = String.valueOf(new DecimalFormat("#.#").format(mb)) + "MB";
            } else {
                size = String.valueOf(new DecimalFormat("#.#").format(kb)) + "KB";
            }
        } else {
            size = String.valueOf(data) + "B";
        }
        return size;
    }

    /**
     * Resets each update-related ConfigManager key to false, 0 or ""; UpdateParser writes the same
     * keys when the server answers OK.
     */
    public static void clearUpdateConfig() {
        ConfigManager.getInstance().putBoolean("UPDATE_PFE_KEY", false);
        ConfigManager.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
        ConfigManager.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", 0);
        ConfigManager.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", 0);
        ConfigManager.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
        ConfigManager.getInstance().putBoolean("UPDATE_FORCE", false);
        ConfigManager.getInstance().putBoolean("UPDATE_WIFI", false);
        ConfigManager.getInstance().putString("UPDATE_DES_PFE_KEY", "");
        ConfigManager.getInstance().putString("DOWNLOAD_URK_PFE_KEY", "");
        ConfigManager.getInstance().putString("VERSION_NAME_PFE_KEY", "");
        ConfigManager.getInstance().putString("UPDATE_FILENAME_PFE_KEY", "");
        ConfigManager.getInstance().putString("UPDATE_PACKAGENAME_PFE_KEY", "");
    }

    /**
     * Starts the launch activity of the given package; any exception from the lookup or the launch
     * is printed and swallowed, so the caller gets no failure signal.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager pkgManager = context.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at path and its companion with ".tmp" appended, skipping whichever does not
     * exist; errors are printed, not thrown.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            File file2 = new File(String.valueOf(path) + ".tmp");
            if (file2.exists()) {
                file2.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands an APK to the system installer. onComplete is called when the file is missing, lacks
     * an .apk extension, cannot be parsed as a package or an exception occurs; onCancel is called
     * after the installer starts; a null callback is allowed. Synchronized on the class, so calls
     * run one at a time.
     */
    public static synchronized void installApk(String path, MarketCallback callback) {
        File file = new File(path);
        if (file.exists()) {
            String name = file.getName();
            // reduce the file name to its extension, or "" if it has none
            if (name != null && name.contains(".") && name.lastIndexOf(".") != name.length() - 1) {
                name = name.substring(name.lastIndexOf(".") + 1, name.length());
            } else {
                name = "";
            }
            if (name.toLowerCase().equals("apk")) {
                try {
                    PackageInfo pkgInfo = getArchiveInfo(path);
                    if (pkgInfo != null) {
                        AppUtil.beforeInstall();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the installer starts as a
                        // new task.
                        intent.setFlags(268435456);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        AppUtil.startActivity(intent);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else if (callback != null) {
                        callback.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            } else if (callback != null) {
                callback.onComplete();
            }
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Loads the Device class from the given APK and compares its update version
     * with the current one.
     */
    public static boolean isUpdateAvailable(String path, String versionName) {
        // Starts as true, so any failure, such as a missing class or field or a non-numeric
        // version, reports an update as available; only an APK version at or below versionName
        // gives false. E.g. "120" against "118" gives true, "118" against "118" false.
        boolean z = true;
        try {
            Context context = AppUtil.getAppContext();
            ApplicationInfo appInfo = context.getApplicationInfo();
            // With the system class loader as parent, Device is resolved from the given APK, not
            // from the running app; dataDir receives the optimized dex output.
            DexClassLoader loader = new DexClassLoader(path, appInfo.dataDir, null, ClassLoader.getSystemClassLoader());
            Class<?> deviceClass = loader.loadClass("com.torbedor.iReader.app.Device");
            Object device = deviceClass.newInstance();
            String version = (String) deviceClass.getField("APP_UPDATE_VERSION").get(device);
            String versionLog = "p3:" + version;
            int newVersion = Integer.parseInt(version);
            int currVersion = Integer.parseInt(versionName);
            if (newVersion <= currVersion) {
                z = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * True only when the PackageManager can parse the file as a package archive; a thrown
     * exception also gives false.
     */
    public static boolean isValidApk(String path) {
        try {
            PackageInfo pkgInfo = getArchiveInfo(path);
            return pkgInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as installApk without a callback, so its failure paths notify no one.
     */
    public static synchronized void installApkQuietly(String path) {
        installApk(path, null);
    }

    /**
     * Returns the parsed package info of the archive, or null when parsing fails or the lookup
     * throws.
     */
    private static PackageInfo getArchiveInfo(String path) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pkgManager = AppUtil.getAppContext().getPackageManager();
            return pkgManager.getPackageArchiveInfo(path, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return packageInfo;
        }
    }
}
