/*
 * Applies one cloud sync status to the bookshelf on the handler's thread. Status 1 shows a
 * progress dialog whose confirm cancels the bind. Statuses 2 to 4 first hide that dialog. Status 2
 * opens CloudRestoreActivity, or for a restore with a book requests that single book's versions.
 * Status 3 shows the login dialog, and status 4 shows a network-error toast. Other codes do
 * nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.ui.CloudRestoreActivity;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.ArrayList;

final class CloudSyncRunnable implements Runnable {

    final CloudSyncCallback parent;
    
    private final int status;

    CloudSyncRunnable(CloudSyncCallback parent, int status) {
        this.parent = parent;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (status) {
            case 1:
                parent.shelf.showProgressDialog(
                        AppUtil.getAppContext().getString(R.string.dealing_tip),
                        new CloudSyncFinishListener(this), 
                        null
                );
                break;

            case 2:
                parent.shelf.hideProgressDialog();
                // These values come from the CloudSyncCallback that posted this runnable. The menu
                // path passes false and null, so it leads to the restore screen.
                if (!parent.isRestore) {
                    Intent i = new Intent(parent.shelf, CloudRestoreActivity.class);
                    parent.shelf.startActivity(i);
                } else {
                    ArrayList<BookInfo> bookInfos = new ArrayList<BookInfo>();
                    bookInfos.add(parent.book);
                    CloudSync
                            .getInstance()
                            .requestBookVersions(new CloudUploadCallback(parent.shelf, bookInfos),
                                    bookInfos);
                }
                break;

            case 3:
                parent.shelf.hideProgressDialog();
                parent.shelf.showCloudLoginDialog();
                break;

            case 4:
                parent.shelf.hideProgressDialog();
                AppUtil.showToast(R.string.tip_net_error);
                break;

        }        
    }

}
