/*
 * Copies each title the WebView reports for its loaded page onto the reader activity through
 * setTitle, so the activity title follows the page shown.
 */
package com.torbedor.iReader.read.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's title as the reader's title. */
final class BookChromeClient extends WebChromeClient {
    final Activity_BookBrowser_HTML html;

    BookChromeClient(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        html.setTitle(title);
    }
}
