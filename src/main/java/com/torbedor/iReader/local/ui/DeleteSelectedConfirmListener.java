/*
 * Runs when deleting the selected rows is confirmed. Each selected file or folder is deleted
 * together with its reading cache, and only the rows whose delete succeeded leave the adapter.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.files.LocalFileManager;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

import java.util.ArrayList;

/**
 * Confirmed: the selected files are deleted on disk and their rows removed.
 */
final class DeleteSelectedConfirmListener implements BackupCallback {
    final BookMenuActionListener outer;

    DeleteSelectedConfirmListener(BookMenuActionListener outer) {
        this.outer = outer;
    }

    public final void onCancel() {
    }

    public final void onResult(boolean ok, Object obj) {
        // A copy, since removeItem changes the adapter's list while this loop is walking it.
        ArrayList files = new ArrayList(this.outer.activity.fileAdapter.getFileList());
        LocalFileManager manager = new LocalFileManager();
        // When ok is false the loop never starts and nothing is deleted.
        for (int i = 0; ok && i < files.size(); i++) {
            BookFileInfo item = (BookFileInfo) files.get(i);
            if (item.selected && manager.deleteFile(item.getAbsolutePath())) {
                this.outer.activity.fileAdapter.removeItem(item);
            }
        }
    }
}
