/*
 * Reads the whole record file into memory and posts it as the request body through a new HttpTask
 * whose events go to the manager's callback. The task is stored in owner.uploadTask before the
 * post starts, so the manager holds the running upload.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;

/** Sends the reading records (AccountFiles.lexpPath); the reply goes to the manager's callback. */
final class UploadRunnable implements Runnable {
    final ReadExpManager owner;

    UploadRunnable(ReadExpManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte[] data = new byte[(int) FileUtil.getFileSize(AccountFiles.lexpPath)];
        FileUtil.readFile(AccountFiles.lexpPath, 0, data.length, data, 0);
        HttpTask task = new HttpTask();
        task.setListener(owner.callback);
        owner.uploadTask = task;
        task.post(UrlBuilder.build("http://exp.books.example/behavior/readExp/uploadUserReadExp"), data);
    }
}
