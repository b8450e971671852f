/*
 * Handles the answer to the PDF plug-in's uninstall question. It always dismisses the dialog. On
 * OK it deletes the installed copy and the downloaded package, hands the task to replaceTask and
 * redraws the row, so the row offers a download again.
 */
package com.torbedor.iReader.Component;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;
import com.torbedor.iReader.util.FileUtil;

/** The uninstall question: OK removes the installed plug-in and its package; the row goes back to "download". */
final class UninstallDialogListener implements OnDialogActionListener {
    final ActivityPlugin plugin;
    private final AlertDialog dialog;
    private final AppDownloadTask task;
    private final GroupStatusRelativeLayout_EX group;

    UninstallDialogListener(ActivityPlugin plugin, AlertDialog dialog, AppDownloadTask task, GroupStatusRelativeLayout_EX group) {
        this.plugin = plugin;
        this.dialog = dialog;
        this.task = task;
        this.group = group;
    }

    @Override
    public final void onDialogAction(View view, CharSequence text, int index, Object value) {
        dialog.dismiss();
        // value carries the choice as a Boolean, and only true (OK) removes anything.
        if (((Boolean) value).booleanValue()) {
            FileUtil.delete(PdfPluginInfo.getInstallPath());
            FileUtil.delete(task.request.filePath);
            // The task is reset only after both files are gone, so the redraw that follows shows
            // the download state rather than the finished one.
            AppDownloadManager.getInstance().replaceTask(task);
            ActivityPlugin.refreshItem(plugin, group);
        }
    }
}
