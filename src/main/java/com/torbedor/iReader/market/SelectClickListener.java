/*
 * Toggles the expanded state that reveals a row's delete controls, keeping at most one row
 * expanded. The flag lives in each MarketAppInfo's needRefresh and is mirrored into the adapter's
 * checkedPositions, which getView reads and setItems rebuilds from needRefresh.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.download.store.AppDownloadTask;

import java.util.ArrayList;

final class SelectClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final AppDownloadTask item;

    private final int position;

    SelectClickListener(MarketAdapter paramMarketAdapter, int paramInt, AppDownloadTask paramAppDownloadTask)
    {
        this.adapter = paramMarketAdapter;
        this.position = paramInt;
        this.item = paramAppDownloadTask;
    }

    @Override
    public final void onClick(View paramView)
    {
        // Collapse every other row, then toggle the clicked one
        int i = 0;
        for (AppDownloadTask localAppDownloadTask : (ArrayList<AppDownloadTask>)this.adapter.items)
        {
            MarketAppInfo localMarketAppInfo1 = (MarketAppInfo)localAppDownloadTask.appInfo;
            if (i != this.position)
                localMarketAppInfo1.needRefresh = false;
            this.adapter.checkedPositions.put(i, false);
            i++;
        }
        MarketAppInfo localMarketAppInfo2 = (MarketAppInfo)this.item.appInfo;
        // Example: with row 1 expanded, clicking row 2 sets row 1 false and row 2 true. Clicking
        // row 2 again sets it false and leaves no row expanded.
        localMarketAppInfo2.needRefresh = !localMarketAppInfo2.needRefresh;
        this.adapter.checkedPositions.put(this.position, localMarketAppInfo2.needRefresh);
        this.adapter.notifyDataSetChanged();
    }
}
