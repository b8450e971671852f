/*
 * Posted when the server response yields no update: it closes and clears the manager's loading
 * dialog while an activity is live, then always shows the updated toast.
 */
package com.torbedor.iReader.market;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class UpdatedTask implements Runnable {
    final UpdateResponseListener listener;

    UpdatedTask(UpdateResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpdateManager updateMgr = listener.updateManager;
        try {
            if (AppUtil.getCurrentActivity() != null && !AppUtil.getCurrentActivity().isFinishing()) {
                if (updateMgr.progressDialog != null && updateMgr.progressDialog.isShowing()) {
                    updateMgr.progressDialog.dismiss();
                }

                // Setting the field to null lets requestUpdate create a new LoadingDialog on the
                // next check.
                updateMgr.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtil.showToast(AppUtil.getString(R.string.updated));
    }
}
