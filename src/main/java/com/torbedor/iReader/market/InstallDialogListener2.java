/*
 * Handles the button choice in the dialog built by MarketAdapter.showInstallErrorDialog. Any
 * button dismisses the dialog, and only the choice carrying true downloads the file again from its
 * original URL.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class InstallDialogListener2
    implements OnDialogActionListener
{
    final MarketAdapter adapter;

    private final AlertDialog dialog;

    private final AppDownloadTask item;

    InstallDialogListener2(MarketAdapter paramMarketAdapter, AlertDialog paramAlertDialog, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.dialog = paramAlertDialog;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onDialogAction(View paramView, CharSequence paramCharSequence, int paramInt, Object paramObject)
    {
        this.dialog.dismiss();
        // paramObject is the pressed button's Boolean from the array given to setButtons in
        // showInstallErrorDialog, where true is listed first.
        if (((Boolean)paramObject).booleanValue())
        {
            // Doing remove, create and start in this order replaces the old task under the same
            // path with a new one before the download begins.
            AppDownloadManager.getInstance().removeTask(this.item.request.filePath);
            AppDownloadManager.getInstance().createTask(this.item.request.filePath, this.item.request.url, this.item.appInfo);
            AppDownloadManager.getInstance().startTask(this.item.request.filePath);
        }
    }
}
