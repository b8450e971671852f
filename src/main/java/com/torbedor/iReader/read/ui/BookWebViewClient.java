package com.torbedor.iReader.read.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Links open in the reader; a loaded page scrolls to the position it was opened at, once. */
final class BookWebViewClient extends WebViewClient {
    final Activity_BookBrowser_HTML html;

    BookWebViewClient(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Activity_BookBrowser_HTML.openUrl(html, url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        view.scrollTo((int) html.scrollX, (int) html.scrollY);
        Activity_BookBrowser_HTML.resetScrollX(html);
        Activity_BookBrowser_HTML.resetScrollY(html);
    }
}
