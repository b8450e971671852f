/*
 * Receives the update check's HTTP events and hands the outcome to the UI thread. Event 0 posts
 * NetErrorTask. Event 5 parses the body and either records the check time and passes the update to
 * postUpdateAsync with showDialog true, or posts UpdatedTask when nothing is parsed; other event
 * types are ignored.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.util.ScreenUtil;

final class UpdateResponseListener implements HttpCallback {
    final UpdateManager updateManager;

    UpdateResponseListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public final void onHttpEvent(int type, Object result) {
        switch (type) {
            //返回内容出错
            case 0:
                if (AppUtil.getHandler() != null) {
                    AppUtil.getHandler().post(
                            new NetErrorTask(this));
                }
                break;

            case 5:
                final String updateResult = (String) result;
                String logText = "result:" + updateResult;
                // A null result from UpdateParser leads to UpdatedTask and its toast instead of
                // any dialog.
                final AppDownloadTask updateInfo = new UpdateParser().parseUpdate(updateResult);
                if (updateInfo != null) {
                    //保存本次更新的时间
                    ConfigManager.getInstance().putInt("SYS_CHECK_AUTO_DATE2", ScreenUtil.currentTime());
                    //dialog选择框的展现
                    updateManager.postUpdateAsync(true, updateInfo);
                } else {
                    if (AppUtil.getHandler() != null) {
                        AppUtil.getHandler().post(
                                new UpdatedTask(this));
                    }
                }
                break;
        }
    }
}
