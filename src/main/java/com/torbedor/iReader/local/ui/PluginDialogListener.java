/*
 * Closes the missing-plugin dialog. If the user answered yes (a true result), it then opens the
 * plugin activity; any other answer only closes the dialog.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class PluginDialogListener implements OnDialogActionListener {
    final ActivityLocalBook activity;
    private final AlertDialog popup;

    PluginDialogListener(final ActivityLocalBook activity, final AlertDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public final void onDialogAction(View v, CharSequence caption, int id, Object result) {
        this.popup.dismiss();
        // The result object is cast to Boolean without a check, so the dialog must pass one.
        if (((Boolean) result).booleanValue()) {
            Intent intent = new Intent(this.activity, ActivityPlugin.class);
            this.activity.startActivity(intent);
        }
    }
}
