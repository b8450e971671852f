/*
 * Acts only on the release of Back. It dismisses the dialog the listener is attached to, calls the
 * helper listener's onCancel if one is set, and consumes the key.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on AlertHelper's dialog: close it and report cancel. */
final class AlertKeyListener implements DialogInterface.OnKeyListener {
    final AlertHelper helper;

    AlertKeyListener(AlertHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back's down event and every other key go on to default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        dialog.dismiss();
        if (helper.listener != null) {
            helper.listener.onCancel();
        }
        return true;
    }
}
