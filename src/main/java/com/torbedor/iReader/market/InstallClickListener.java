/*
 * Passes the APK at the row's file path to MarketUtil.installApk, together with an
 * InstallTaskCallback whose onComplete makes the adapter show the install error dialog for this
 * task.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadTask;

final class InstallClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final AppDownloadTask item;

    InstallClickListener(MarketAdapter paramMarketAdapter, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        MarketUtil.installApk(this.item.request.filePath, new InstallTaskCallback(this.adapter, this.item));
    }
}
