/*
 * Pauses a row's running download in the shared AppDownloadManager, keyed by the file path of the
 * task captured at bind time. getView makes this button visible for request state 1.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class PauseClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final AppDownloadTask item;

    PauseClickListener(MarketAdapter paramMarketAdapter, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        AppDownloadManager.getInstance().pauseTask(this.item.request.filePath);
    }
}
