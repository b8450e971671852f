/*
 * Closes the reader activity when the opening dialog confirms cancellation; the tag argument is
 * ignored.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;

import com.torbedor.iReader.app.DialogCallback;

/** Cancelling the "opening" progress leaves the reader. */
final class OpenCancelListener implements DialogCallback {
    final Activity reader;

    OpenCancelListener(Activity reader) {
        this.reader = reader;
    }

    @Override
    public final void onConfirm(Object tag) {
        reader.finish();
    }
}
