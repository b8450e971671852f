/*
 * Configures the store web view and decides whether the page it shows may use the "iReader"
 * JavaScript bridge. loadUrl records each host the app opens itself in appHosts and makes it the
 * current pageHost. WebPageClient then calls setPage on every page start, which moves pageHost
 * without adding to the set. isAppPage therefore holds only while the shown page's host is one the
 * app loaded on purpose. Page events are forwarded to the single callback, if any, through
 * notifyEvent.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 书城页面: 开启JS, 页面经"iReader"桥对象调用WebActionHandler; 加载事件交给WebViewCallback.
 * 桥只应答应用自己打开过的主机上的页面, 点链接去别的站点后不应答.
 */
public class CustomWebView extends WebView {
    private WebViewCallback callback;
    /**
     * Bridge calls arrive on a JavaScript thread, not the UI thread, so both the set and the
     * current host are shared across threads.
     */
    private final Set<String> appHosts = Collections.synchronizedSet(new HashSet<String>());
    private volatile String pageHost;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebBridge(this), "iReader");
        setWebViewClient(new WebPageClient(this));
    }

    @Override
    public void loadUrl(String url) {
        // Only hosts loaded through this method are added. If the app loads host A and the user
        // follows a link to host B, B is never added and the bridge stops answering there.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            appHosts.add(host);
            pageHost = host;
        }
        super.loadUrl(url);
    }

    /** The page now showing, as onPageStarted reports it. */
    final void setPage(String url) {
        // A URL without a host, such as a file URL, sets null, and isAppPage is then false.
        pageHost = Uri.parse(url).getHost();
    }

    final boolean isAppPage() {
        return pageHost != null && appHosts.contains(pageHost);
    }

    public final void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public final void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
    }

    /**
     * Events sent before setCallback, or with no callback set, are dropped.
     */
    final void notifyEvent(int event, Object data) {
        if (callback != null) {
            callback.onWebEvent(event, data);
        }
    }
}
