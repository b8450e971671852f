/*
 * Back-key listener for the install dialog: when the update is forced, pressing back exits the
 * whole app and consumes the key; otherwise it returns false and the dialog handles it normally.
 */
package com.torbedor.iReader.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torbedor.iReader.app.AppUtil;

final class InstallKeyListener implements DialogInterface.OnKeyListener {
    final UpdateManager manager;
    private final boolean force;

    InstallKeyListener(UpdateManager updateMgr, boolean bForce) {
        this.manager = updateMgr;
        this.force = bForce;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (force && keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.exitApp();
            return true;
        }
        return false;
    }
}
