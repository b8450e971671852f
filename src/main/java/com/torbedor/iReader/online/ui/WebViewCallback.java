package com.torbedor.iReader.online.ui;

/** CustomWebView的事件: 0 开始加载(url), 1 标题(String), 4 可以后退, 5 加载完成(url), 6 加载出错 */
public interface WebViewCallback {
    void onWebEvent(int event, Object data);
}
