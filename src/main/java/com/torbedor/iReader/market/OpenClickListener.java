/*
 * Launches an installed app by its package name through MarketUtil when the row's open button is
 * clicked. getView shows that button whenever the package is installed.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.app.AppUtil;

final class OpenClickListener
    implements View.OnClickListener
{
    final MarketAdapter adapter;

    private final MarketAppInfo app;

    OpenClickListener(MarketAdapter paramMarketAdapter, MarketAppInfo paramMarketAppInfo)
    {
        this.adapter = paramMarketAdapter;
        this.app = paramMarketAppInfo;
    }

    @Override
    public final void onClick(View paramView)
    {
        MarketUtil.launchApp(AppUtil.getAppContext(), this.app.packageName);
    }
}
