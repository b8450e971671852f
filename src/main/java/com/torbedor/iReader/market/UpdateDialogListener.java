/*
 * Handles the update dialog's buttons, tagged 0 and 1 by showUpdateDialog. Button 0 checks
 * storage, installs a DownloadListener and starts the download, recording acceptance in the normal
 * or forced flag; button 1 removes any task for the file and clears that flag, and for a forced
 * update also exits the app.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class UpdateDialogListener implements OnDialogActionListener {
    final UpdateManager manager;
    private final boolean fromUser;
    private final AppDownloadTask updateInfo;
    private final boolean force;

    UpdateDialogListener(UpdateManager updateMgr, boolean fromUser, AppDownloadTask updateInfo, boolean bForce) {
        this.manager = updateMgr;
        this.fromUser = fromUser;
        this.updateInfo = updateInfo;
        this.force = bForce;
    }

    @Override
    public final void onDialogAction(View view, CharSequence charSequence, int result, Object obj) {
        // The dialog closes before anything else, so a storage error leaves only a toast.
        manager.updateDialog.dismiss();
        if (((Integer) obj) == 0) {

            int errorId = UpdateManager.getStorageErrorResId();
            if (errorId != 0) {
                AppUtil.showToast(errorId);
            } else {
                // The listener shows toasts, and fromUser becomes showErrors, which later reaches
                // promptInstall as its showAlways flag.
                AppDownloadManager.getInstance()
                        .setStateListener(new DownloadListener(manager, true, fromUser));
                UpdateManager.startDownload(updateInfo);
                // The stored flag makes later processUpdate calls download in the background
                // without asking again.
                if(!force){
                    ConfigManager.getInstance().putBoolean("UPDATE_PFE_KEY", true);
                }else{
                    ConfigManager.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", true);
                }
            }

        } else if (((Integer) obj) == 1) {
            if(force){
                AppDownloadManager.getInstance().removeTask(updateInfo.request.filePath);
                ConfigManager.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
                AppUtil.exitApp();
            }else{
                AppDownloadManager.getInstance().removeTask(updateInfo.request.filePath);
                ConfigManager.getInstance().putBoolean("UPDATE_PFE_KEY", false);
            }
        }
    }
}
