/*
 * Click listener that scrolls the activity's web view to its top through WebActionHandler, whose
 * instance is fetched first.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.online.download.WebActionHandler;

final class OpenUrlClickListener implements View.OnClickListener {
    final MarketActivity activity;

    OpenUrlClickListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        WebActionHandler.getInstance();
        WebActionHandler.scrollToTop(this.activity.webView);
    }
}
