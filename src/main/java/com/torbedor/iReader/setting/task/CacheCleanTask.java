/*
 * Empties the directory dir without blocking the caller. execute shows a progress dialog and
 * starts a thread on this object. run deletes each entry through FileUtil.delete and then sends
 * message 900 to the handler.
 */
package com.torbedor.iReader.setting.task;

import android.os.Handler;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

/** Deletes everything in the cache dir on its own thread, under a progress dialog; then message 900. */
public final class CacheCleanTask implements Runnable {
    private final Handler handler;
    private final String dir;

    public CacheCleanTask(Handler handler, String dir) {
        this.handler = handler;
        this.dir = dir;
    }

    public void execute() {
        AppUtil.showProgressDialog(AppUtil.getString(R.string.dealing_tip), null, null);
        new Thread(this).start();
    }

    @Override
    public void run() {
        File[] files = new File(dir).listFiles();
        // A missing or unreadable dir makes listFiles return null, so nothing is deleted, but 900
        // is still sent.
        for (int i = 0; files != null && i < files.length; i++) {
            FileUtil.delete(files[i].getPath());
        }
        handler.sendEmptyMessage(900);
    }
}
