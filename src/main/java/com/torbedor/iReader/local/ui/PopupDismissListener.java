/*
 * When the letter dialog is dismissed, clears the activity's references to it and its view, so the
 * activity does not keep a dismissed dialog.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    final ActivityLocalBase activity;

    PopupDismissListener(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        this.activity.letterDialog = null;
        this.activity.letterView = null;
    }
}
