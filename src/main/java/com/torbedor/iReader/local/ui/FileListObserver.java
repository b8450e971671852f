package com.torbedor.iReader.local.ui;

import android.database.DataSetObserver;

/**
 * The file list changed (rows or selection): the menu bar follows.
 */
final class FileListObserver extends DataSetObserver {
    final ActivityLocalBook activity;

    FileListObserver(ActivityLocalBook activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.updateMenuBar();
    }

    @Override
    public final void onInvalidated() {
        activity.updateMenuBar();
    }
}
