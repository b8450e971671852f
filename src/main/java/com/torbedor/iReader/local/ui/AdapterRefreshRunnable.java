/*
 * Marks the activity's file adapter data as invalid, so any list bound to it rebuilds its rows.
 */
package com.torbedor.iReader.local.ui;

final class AdapterRefreshRunnable implements Runnable {
    final ActivityLocalBase activity;

    AdapterRefreshRunnable(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.fileAdapter.notifyDataSetInvalidated();
    }
}
