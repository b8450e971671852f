/*
 * Handles CustomWebView events for an online activity. Start and error switch between the page and
 * the error layout, and event 1 puts the page title into the title bar. Events 4 and 5 are ignored
 * here.
 */
package com.torbedor.iReader.online.ui;

import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** 页面开始加载时收起错误页, 标题放到标题栏, 出错时显示错误页 */
final class WebPageListener implements WebViewCallback {
    final ActivityOnlineBase activity;

    WebPageListener(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onWebEvent(int event, Object data) {
        switch (event) {
            case 0:
                activity.onWebPageStarted();
                break;
            case 1:
                // The title bar is optional, and a null title from the page leaves the text as it
                // was.
                TextView title = (TextView) activity.findViewById(R.id.public_top_text_Id);
                if (title != null && data != null) {
                    title.setText(data.toString());
                }
                break;
            case 6:
                activity.onWebPageError();
                break;
        }
    }
}
