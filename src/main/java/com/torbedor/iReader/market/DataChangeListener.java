/*
 * Relays CloudTaskManager completions to the list by posting a NotifyRunnable to AppUtil's
 * handler, so the adapter refresh runs on that handler's thread.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.SyncCallback;

final class DataChangeListener
    implements SyncCallback
{
    final MarketAdapter adapter;

    DataChangeListener(MarketAdapter paramMarketAdapter)
    {
        this.adapter = paramMarketAdapter;
    }

    @Override
    public final void onComplete()
    {
        AppUtil.getHandler().post(new NotifyRunnable(this));
    }
}
