/*
 * The dialog tag is cast to the book's file path, and that download is cancelled in
 * PendingDownloadManager.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.DialogCallback;

/** 取消打开下载中的书: 停止这本书的下载 */
final class BookOpeningDialogListener implements DialogCallback {
    @Override
    public final void onConfirm(Object path) {
        PendingDownloadManager.getInstance().cancel((String) path);
    }
}
