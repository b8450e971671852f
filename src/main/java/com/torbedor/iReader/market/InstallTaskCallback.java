/*
 * Receives the outcome of MarketUtil.installApk for one task. Cancelling does nothing, while
 * onComplete asks the adapter for the install error dialog, which can restart that task's
 * download.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.download.store.AppDownloadTask;

final class InstallTaskCallback
    implements MarketCallback
{
    final MarketAdapter adapter;

    private AppDownloadTask item;

    public InstallTaskCallback(MarketAdapter paramMarketAdapter, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onComplete()
    {
        this.adapter.showInstallErrorDialog(this.item);
    }
}
