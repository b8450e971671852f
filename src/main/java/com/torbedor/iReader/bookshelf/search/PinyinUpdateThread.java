/*
 * Runs a one-time background pass that calls SearchManager.fillEmptyNames and then stores true
 * under "QuanPinUpdate", so later startUpdate calls skip starting the thread. Call setCallback
 * before startUpdate to be notified.
 */
package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.data.ExpPrefsStore;

public final class PinyinUpdateThread extends Thread {

    private PinyinUpdateListener callback;
    
    public final void startUpdate() {
        if (!ExpPrefsStore.getInstance().getBoolean("QuanPinUpdate", false)) {
            this.start();
        }
    }
    
    public final void setCallback(PinyinUpdateListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SearchManager.getInstance().fillEmptyNames();
        ExpPrefsStore.getInstance().putBoolean("QuanPinUpdate", true);
        
        if (this.callback != null) {
            // This runs on the worker thread, not the UI thread. The reference is cleared
            // afterwards, so the listener is told only once.
            callback.onPinyinUpdated();
            callback = null;
        }
        
    }
    
}
