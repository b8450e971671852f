/*
 * After the user confirms, it deletes the existing book file and its temp file, then restarts the
 * download.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.online.DownloadRecord;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;
import com.torbedor.iReader.util.FileUtil;

/** 书已存在时确认重新下载: 删去旧文件和下了一半的部分, 从头下载 */
final class RedownloadDialogListener implements BackupCallback {
    final PendingDownloadManager manager;

    RedownloadDialogListener(PendingDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(boolean ok, Object data) {
        DownloadRecord record = (DownloadRecord) data;
        // The record's id is the book's file path.
        if (ok && record != null) {
            FileUtil.delete(record.id);
            // With the temp file gone, the next transfer measures an offset of 0 and downloads
            // from the first byte.
            FileUtil.delete(AppPaths.getTempPath(record.id));
            manager.beginTask(record.id);
        }
    }

    /**
     * Declining leaves both files in place.
     */
    @Override
    public final void onCancel() {
    }
}
