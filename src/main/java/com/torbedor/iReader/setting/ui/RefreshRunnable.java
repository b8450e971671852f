/*
 * Hides the font activity's progress dialog when run, reaching the activity through the
 * FontDownloadListener it was created with.
 */
package com.torbedor.iReader.setting.ui;

final class RefreshRunnable implements Runnable {

    final FontDownloadListener listener;

    RefreshRunnable(FontDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.font.hideProgressDialog();
    }
}
