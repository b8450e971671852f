/*
 * Callback passed to MarketUtil.installApk by the install dialog; onComplete shows the
 * install-error toast, and onCancel exits the app, because the constructor always leaves
 * exitAfterInstall true.
 */
package com.torbedor.iReader.market;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class InstallCallback implements MarketCallback {
    final UpdateManager manager;
    boolean exitAfterInstall;

    public InstallCallback(UpdateManager updateMgr) {
        this.manager = updateMgr;
        this.exitAfterInstall = false;
        exitAfterInstall = true;
    }

    @Override
    public final void onComplete() {
        AppUtil.showToast(R.string.update_install_error);//程序安装失败
    }

    @Override
    public final void onCancel() {
        if (exitAfterInstall) {
            AppUtil.exitApp();
        }
    }
}
