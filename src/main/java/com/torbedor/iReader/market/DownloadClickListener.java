/*
 * Starts a row's download when its download button is clicked, using the task captured when
 * getView bound the row.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class DownloadClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final AppDownloadTask item;

    DownloadClickListener(MarketAdapter paramMarketAdapter, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The task is created before it is started because startTask receives only the path, so a
        // task must already be registered under that path.
        AppDownloadManager.getInstance().createTask(this.item.request.filePath, this.item.request.url, this.item.appInfo);
        AppDownloadManager.getInstance().startTask(this.item.request.filePath);
    }
}
