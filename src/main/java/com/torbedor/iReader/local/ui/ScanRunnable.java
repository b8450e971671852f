/*
 * Runs LocalFileManager.scan off the UI thread, with progress going to the activity through
 * ScanProgressListener.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.local.files.LocalFileManager;

import java.io.File;

/**
 * The scan's thread: reports each book found, then sends 800.
 */
final class ScanRunnable implements Runnable {
    final ActivityLocalBase activity;
    private final LocalFileManager scanner;
    private final File dir;
    private final String[] types;

    ScanRunnable(ActivityLocalBase activity, LocalFileManager scanner, File dir, String[] types) {
        this.activity = activity;
        this.scanner = scanner;
        this.dir = dir;
        this.types = types;
    }

    public final void run() {
        scanner.scan(dir, types, new ScanProgressListener(activity));
        // Sent alike after a finished or a cancelled scan, since scan simply returns. The activity
        // then closes the wait dialog and shows what was found.
        activity.handler.sendEmptyMessage(800);
    }
}
