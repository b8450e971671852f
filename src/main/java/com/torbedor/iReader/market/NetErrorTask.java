/*
 * Posted to the handler when the update request fails: it closes and clears the manager's loading
 * dialog while an activity is still live, then always shows the network-error toast.
 */
package com.torbedor.iReader.market;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class NetErrorTask implements Runnable {
    final UpdateResponseListener listener;

    NetErrorTask(UpdateResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpdateManager updateMgr = listener.updateManager;
        try {
            if (AppUtil.getCurrentActivity() != null && !AppUtil.getCurrentActivity().isFinishing()) {
                //因网络问题，造成检查更新失败
                if (updateMgr.progressDialog != null && updateMgr.progressDialog.isShowing()) {
                    updateMgr.progressDialog.dismiss();
                }

                // Clearing the reference makes the next requestUpdate build a fresh LoadingDialog
                // instead of reusing this one.
                updateMgr.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtil.showToast(AppUtil.getAppContext().getResources().getString(R.string.tip_net_error));
    }
}
