/*
 * Runs on the handler thread after an update has been found. It closes the check's loading dialog,
 * then stores the update's path, url, flags, description, version and package in ConfigManager so
 * checkSavedUpdate can rebuild the task later. Last, it passes the update to onUpdateResult with
 * checkOnly false.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class SaveUpdateInfoTask implements Runnable {
    final UpdateManager manager;
    private final AppDownloadTask updateInfo;
    private final boolean showAlways;

    SaveUpdateInfoTask(UpdateManager updateMgr, AppDownloadTask updateInfo, boolean showDialog) {
        this.manager = updateMgr;
        this.updateInfo = updateInfo;
        this.showAlways = showDialog;
    }

    @Override
    public final void run() {
        try {
            if (AppUtil.getCurrentActivity() != null && !AppUtil.getCurrentActivity().isFinishing()) {
                if (manager.progressDialog != null && manager.progressDialog.isShowing()) {
                    manager.progressDialog.dismiss();
                }

                manager.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarketAppInfo appInfo = (MarketAppInfo) updateInfo.appInfo;
        String key = this.updateInfo.request.filePath;
        String oldkey = ConfigManager.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
        // When a new non-empty path replaces a different non-empty stored one, both accept flags
        // are reset, so the new version is offered again instead of being downloaded without
        // asking; for example, stored path A and new path B clear the flags, while an empty stored
        // path keeps them.
        if (!TextUtils.isEmpty(oldkey) && !TextUtils.isEmpty(key)) {
            if (!oldkey.equals(key)) {
                ConfigManager.getInstance().putBoolean("UPDATE_PFE_KEY", false);
                ConfigManager.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY",
                        false);
            }
        }
        String url = updateInfo.request.url;
        ConfigManager.getInstance().putString("UPDATE_KEY_PFE_KEY", key);
        // These copies are what processUpdate, showUpdateDialog and promptInstall read back as
        // UPDATE_FORCE and UPDATE_WIFI.
        ConfigManager.getInstance().putBoolean("UPDATE_FORCE", MarketUtil.force);
        ConfigManager.getInstance().putBoolean("UPDATE_WIFI", MarketUtil.wifiAuth);
        ConfigManager.getInstance().putString("DOWNLOAD_URK_PFE_KEY", url);
        ConfigManager.getInstance().putString("UPDATE_DES_PFE_KEY", appInfo.updateInfo);
        ConfigManager.getInstance().putString("VERSION_NAME_PFE_KEY", appInfo.version);
        ConfigManager.getInstance()
                .putString("UPDATE_PACKAGENAME_PFE_KEY", appInfo.packageName);

        manager.onUpdateResult(this.updateInfo, this.showAlways, false);
    }
}
