/*
 * Event 7 (file saved) calls owner.onFinish, and event 0 calls owner.listener.onFail, which must
 * then be non-null. Other events do nothing.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.net.HttpCallback;

/** 修复EBK3时书壳的下载: 下完后再把章节并入, 失败则告知 */
final class EbkDownloadListener implements HttpCallback {
    final EbkDownloadTask owner;

    EbkDownloadListener(EbkDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        if (event == 7) {
            owner.onFinish();
        } else if (event == 0) {
            owner.listener.onFail();
        }
    }
}
