/*
 * Turns the update server's reply into an AppDownloadTask for the app's own update. A JSON reply
 * yields a task whose file name, url, version and release notes come from its fields, and it also
 * sets MarketUtil's force and wifiAuth flags. "OK" in any letter case means no update and wipes
 * the stored update state; an empty reply or a parse failure yields null.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.online.UpdateRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class UpdateParser {
    /**
     * Parses the update server response into a download task. An "OK" response means
     * no update is available and clears the stored update state.
     */
    public static AppDownloadTask parseUpdate(String response) {
        int i = 0;
        AppDownloadTask task;
        // A null or empty reply falls through to the else branch, fails the OK check there and
        // just returns null without touching any settings.
        if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("OK")) {
            try {
                JSONObject object = new JSONObject(response);
                task = new AppDownloadTask();
                // Missing JSON keys become empty strings through optString instead of throwing.
                task.appInfo = new MarketAppInfo(Byte.valueOf((byte) 1), "ireader", "update", object.optString("PackageName"));
                MarketAppInfo appInfo = (MarketAppInfo) task.appInfo;
                appInfo.version = object.optString("VesionId");
                task.request = new UpdateRequest();
                // getName keeps only the last path segment, so "dir/app.apk" becomes "app.apk";
                // "." and ".." are cleared so the default name is used instead, e.g.
                // "ireader_12.apk" for version "12".
                String fileName = new File(object.optString("FileName")).getName();
                if (".".equals(fileName) || "..".equals(fileName)) {
                    fileName = "";
                }
                String apkName = TextUtils.isEmpty(fileName) ? "ireader_" + appInfo.version + ".apk" : fileName;
                task.request.filePath = AppPaths.getApkPath(apkName);
                task.request.url = object.optString("UpdateUrl");
                JSONArray array = object.optJSONArray("Updateinfo");
                if (array != null) {
                    StringBuilder builder = new StringBuilder("");
                    // Each entry is followed by a newline, so ["a","b"] gives "a\nb\n"; with no
                    // array, updateInfo is not assigned here.
                    for (; i < array.length(); i++) {
                        builder.append(array.opt(i));
                        builder.append('\n');
                    }
                    appInfo.updateInfo = builder.toString();
                }
                // These static flags are written only when parsing gets this far; an earlier
                // failure leaves their previous values.
                MarketUtil.force = object.optBoolean("Force", false);
                MarketUtil.wifiAuth = object.optBoolean("IsWIFIAuth", false);
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse or other failure discards the partly built task.
                task = null;
            } catch (Exception e) {
                e.printStackTrace();
                task = null;
            }
        } else {
            if ("OK".equalsIgnoreCase(response)) {
                // The stored key is read before the keys are cleared so removeTask still gets the
                // path it names; the clearing then writes the same keys as
                // MarketUtil.clearUpdateConfig.
                String updateKey = ConfigManager.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
                AppDownloadManager.getInstance().removeTask(updateKey);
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
            task = null;
        }
        return task;
    }
}
