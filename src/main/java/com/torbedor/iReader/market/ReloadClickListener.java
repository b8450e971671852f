/*
 * Click listener that reloads whatever page the activity's web view currently shows.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final MarketActivity activity;

    ReloadClickListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.webView.reload();
    }
}
