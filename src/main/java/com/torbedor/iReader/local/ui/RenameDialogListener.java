/*
 * Applies the name typed in the rename dialog to the selected file. The dialog is dismissed first.
 * On confirm, a blank entry is rejected with a toast and an unchanged display name does nothing.
 * Otherwise the file is renamed within its folder, keeping its old extension. The adapter row is
 * updated only when the rename reports success.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.local.files.LocalFileManager;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;
import com.torbedor.iReader.util.FileUtil;

final class RenameDialogListener implements OnDialogActionListener {
    final ActivityLocalBook activity;
    private final InputDialog dialog;

    RenameDialogListener(final ActivityLocalBook activity, final InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onDialogAction(View v, CharSequence caption, int id, Object result) {
        boolean ok = ((Boolean) result).booleanValue();
        this.dialog.dismiss();
        if (ok) {
            String text = this.dialog.getText();
            // Text made only of spaces counts as blank, just like null or an empty string.
            if (text == null || text.trim().equals("")) {
                AppUtil.showToast(this.activity.getResources().getString(R.string.tip_input_null));
                return;
            }
            // The comparison with displayName is exact and case-sensitive.
            if (!this.activity.selectedItem.displayName.equals(text)) {
                final LocalFileManager fileRename = new LocalFileManager();
                // The new path is the parent path, then the text, a dot and the old extension. For
                // example, if getParentPath gives "/sdcard/books/", the text is "novel" and the
                // extension is "txt", the result is "/sdcard/books/novel.txt".
                final String newFile = this.activity.selectedItem.getParentPath() + text + "." + this.activity.selectedItem.extension;
                String str;
                // An existing file at the target path is refused before any rename is tried.
                if (FileUtil.exists(newFile)) {
                    str = this.activity.getResources().getString(R.string.tip_local_file_rename_fail);
                    AppUtil.showToast(str);
                } else if (fileRename.renameFile(this.activity.selectedItem.getAbsolutePath(), newFile)) {
                    this.activity.fileAdapter.renameItem(this.activity.selectedItem, newFile);
                } else {
                    AppUtil.showToast(R.string.tip_local_file_rename_fail);
                }
            }
        }
    }
}
