/*
 * Relays a cancel of the progress dialog to its DialogCallback, handing back the tag the dialog
 * was shown with.
 */
package com.torbedor.iReader.app;

import android.content.DialogInterface;

/** The user cancelled AppUtil's progress dialog: tell its callback. */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final DialogCallback callback;
    private final Object tag;

    ProgressCancelListener(DialogCallback callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no callback the cancel is simply ignored.
        if (callback != null) {
            callback.onConfirm(tag);
        }
    }
}
