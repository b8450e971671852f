/*
 * On a positive result from the set-path dialog, saves the selected item's absolute path under the
 * "localSettingPath" config key and confirms with a toast. A cancel or a negative result changes
 * nothing.
 */
package com.torbedor.iReader.local.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

final class SetPathDialogListener implements BackupCallback {
    final ActivityLocalBook activity;

    SetPathDialogListener(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final void onCancel() {
    }

    public final void onResult(boolean ok, Object obj) {
        if (ok) {
            ConfigManager.getInstance().putString("localSettingPath", this.activity.selectedItem.getAbsolutePath());
            AppUtil.showToast(R.string.file_tip_setting_path_ok);
        }
    }
}
