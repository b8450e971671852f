/*
 * Once the delete dialog is confirmed, deletes the selected book from disk and removes it from the
 * file list. A cancel or a negative result changes nothing.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

final class DeleteConfirmListener implements BackupCallback {
    final DeleteBookRunnable outer;

    DeleteConfirmListener(final DeleteBookRunnable outer) {
        this.outer = outer;
    }

    public final void onCancel() {
    }

    public final void onResult(boolean ok, Object obj) {
        if (ok) {
            new com.torbedor.iReader.local.files.LocalFileManager().deleteFile(this.outer.activity.selectedItem.getAbsolutePath());
            // The row is removed from the adapter directly, so the list matches the disk without a
            // rescan.
            this.outer.activity.fileAdapter.removeItem(this.outer.activity.selectedItem);
        }
    }
}
