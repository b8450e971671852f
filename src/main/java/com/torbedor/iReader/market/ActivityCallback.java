/*
 * Turns numbered web-view events into actions on the owning MarketActivity: showing its error
 * layout, refreshing its data, revealing its back button or showing its web view.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.online.ui.WebViewCallback;

final class ActivityCallback implements WebViewCallback {
    final MarketActivity activity;

    ActivityCallback(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // com.torbedor.iReader.online.ui.WebViewCallback
    public final void onWebEvent(int event, Object obj) {
        // Event codes other than 3, 4, 5 and 6 are ignored; the 0 passed to setVisibility is
        // View.VISIBLE.
        switch (event) {
            case 6:
                MarketActivity.showErrorLayout(this.activity);
                return;
            case 3:
                this.activity.refreshData();
                return;
            case 4:
                this.activity.backButton.setVisibility(0);
                return;
            case 5:
                MarketActivity.showWebView(this.activity);
                return;
            default:
                return;
        }
    }
}
