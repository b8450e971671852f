/*
 * Runs on the handler thread and turns one download status code into user feedback: toasts for
 * codes -1000, -1300 and -1200 when the listener allows toasts, nothing for -1100, and an install
 * prompt for other codes once the task's request reaches state 4.
 */
package com.torbedor.iReader.market;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class DownloadStatusTask implements Runnable {
    final DownloadListener listener;
    private final int status;
    private final AppDownloadTask updateInfo;

    DownloadStatusTask(DownloadListener listener, int status, AppDownloadTask updateInfo) {
        this.listener = listener;
        this.status = status;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void run() {
        switch (status) {
            case -1000:
                if (listener.showToast) {
                    AppUtil.showToast(AppUtil.getString(R.string.market_download_error));
                }
                break;
            case -1300:
                if (listener.showToast) {
                    AppUtil.showToast(AppUtil.getString(R.string.update_downloading_msg));//正在后台下载...
                }
                break;

            case -1100:
                break;

            case -1200:
                if (listener.showToast) {
                    AppUtil.showToast(AppUtil.getString(R.string.update_start_msg)); //开始下载...
                }
                break;

            // Any other code falls through to the task's own request state; only state 4 calls
            // promptInstall, passing showErrors as its showAlways flag.
            default:
                switch (updateInfo.request.state) {
                    case 4:
                        listener.manager.promptInstall(updateInfo, listener.showErrors); //下载完成时是否提示
                        break;
                }
        }
    }
}
