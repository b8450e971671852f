/*
 * On event 7, which HttpTask.download sends with the saved path, it posts message 116 with that
 * path. Failures are ignored.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

/** 封面下载完成后刷新书架上的封面 */
final class CoverRequestListener implements HttpCallback {
    final PackDownloadManager owner;

    CoverRequestListener(PackDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int event, Object path) {
        if (event == 7) {
            AppUtil.sendMessage(116, path);
        }
    }
}
