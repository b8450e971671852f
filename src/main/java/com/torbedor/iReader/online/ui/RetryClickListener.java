/*
 * Hides the error page and reloads the web view when the retry button is tapped.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

/** 错误页的"重试": 重新加载页面 */
final class RetryClickListener implements View.OnClickListener {
    final ActivityOnlineBase activity;

    RetryClickListener(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The error layout is hidden first so the page shows while it reloads. A new failure
        // brings the error page back.
        activity.onWebPageStarted();
        activity.webView.reload();
    }
}
