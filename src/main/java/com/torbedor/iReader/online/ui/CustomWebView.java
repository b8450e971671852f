package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 书城页面: 开启JS, 页面经"iReader"桥对象调用WebActionHandler; 加载事件交给WebViewCallback */
public class CustomWebView extends WebView {
    private WebViewCallback callback;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebBridge(this), "iReader");
        setWebViewClient(new WebPageClient(this));
    }

    public final void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public final void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
    }

    final void notifyEvent(int event, Object data) {
        if (callback != null) {
            callback.onWebEvent(event, data);
        }
    }
}
