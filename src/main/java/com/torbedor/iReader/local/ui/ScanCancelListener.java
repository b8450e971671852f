package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.local.files.LocalFileManager;

/**
 * The scan's wait dialog closed (its cancel button, Back or the end of the scan): the scan stops.
 */
final class ScanCancelListener implements DialogInterface.OnDismissListener {
    private final LocalFileManager scanner;

    ScanCancelListener(LocalFileManager scanner) {
        this.scanner = scanner;
    }

    public final void onDismiss(DialogInterface dialog) {
        scanner.cancel();
    }
}
