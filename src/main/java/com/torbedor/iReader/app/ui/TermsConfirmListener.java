/*
 * Records acceptance of the first-start legal terms, or quits the app.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

/** The answer to the legal terms shown at first start. */
final class TermsConfirmListener implements BackupCallback {

    @Override
    public final void onResult(boolean ok, Object payload) {
        if (ok) {
            // Once this is stored, isStartupDialogShown returns true from then on.
            ConfigManager.getInstance().putBoolean("lealterms", true);
        } else {
            AppUtil.exitApp();
        }
    }

    /**
     * Backing out of the dialog counts as refusal.
     */
    @Override
    public final void onCancel() {
        AppUtil.exitApp();
    }
}
