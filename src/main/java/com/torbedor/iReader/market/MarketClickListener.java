/*
 * Click listener that passes every click to the activity's goBack.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class MarketClickListener implements View.OnClickListener {
    final MarketActivity activity;

    MarketClickListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.goBack();
    }
}
