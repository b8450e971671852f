package com.torbedor.iReader.market;

import com.torbedor.iReader.online.ui.WebViewCallback;

final class ActivityCallback implements WebViewCallback {
    final MarketActivity activity;

    ActivityCallback(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // com.torbedor.iReader.online.ui.WebViewCallback
    public final void onEvent(int event, Object obj) {
        switch (event) {
            case 0:
                this.activity.closeWebPage();
                return;
            case 3:
                this.activity.refreshData();
                return;
            case 4:
                this.activity.backButton.setVisibility(0);
                return;
            case 6:
                this.activity.onWebPageFinished();
                return;
            default:
                return;
        }
    }
}
