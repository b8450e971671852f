/*
 * Forwards WebView loading callbacks to CustomWebView as numbered events. It updates the view's
 * current host before announcing each page start, so the bridge never judges a new page by the old
 * host.
 */
package com.torbedor.iReader.online.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 把页面的加载过程报给CustomWebView的回调 */
final class WebPageClient extends WebViewClient {
    final CustomWebView view;

    WebPageClient(CustomWebView view) {
        this.view = view;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Called before the start event, so isAppPage already reflects the new URL.
        view.setPage(url);
        view.notifyEvent(0, url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        view.notifyEvent(1, webView.getTitle());
        // Event 4 fires only when there is history to go back to. Event 5 fires after every page
        // finishes.
        if (webView.canGoBack()) {
            view.notifyEvent(4, url);
        }
        view.notifyEvent(5, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String url) {
        view.notifyEvent(6, description);
    }
}
