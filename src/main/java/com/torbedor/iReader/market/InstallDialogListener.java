/*
 * Handles a button press in the install dialog: it dismisses the manager's installDialog first,
 * then either starts installing the downloaded APK or, for a forced update, exits the app.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class InstallDialogListener implements OnDialogActionListener {
    final UpdateManager manager;
    private final AppDownloadTask updateInfo;
    private final boolean exitOnCancel;

    InstallDialogListener(UpdateManager updateMgr, AppDownloadTask updateInfo, boolean exitOnCancel) {
        this.manager = updateMgr;
        this.updateInfo = updateInfo;
        this.exitOnCancel = exitOnCancel;
    }

    @Override
    public final void onDialogAction(View view, CharSequence charSequence, int result, Object obj) {
        manager.installDialog.dismiss();
        // The tag comes from the Boolean array set in promptInstall, so true is the install button
        // and false the cancel button.
        if (((Boolean) obj)) { //安装按钮
            MarketUtil.installApk(updateInfo.request.filePath, new InstallCallback(manager));
        } else {
            if (exitOnCancel) {
                AppUtil.exitApp();//强制升级选择取消时
            }
        }
    }
}
