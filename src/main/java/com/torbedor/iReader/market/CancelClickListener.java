/*
 * Removes one download task from the shared AppDownloadManager when a row's delete button is
 * clicked. The task is found by the request file path captured when the row was bound.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class CancelClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final AppDownloadTask item;

    CancelClickListener(MarketAdapter paramMarketAdapter, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        AppDownloadManager.getInstance().removeTask(this.item.request.filePath);
    }
}
