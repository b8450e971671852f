/*
 * Exposes do_command to store page JavaScript as window.iReader and answers only pages whose host
 * the app loaded itself. Commands are JSON. The two send actions return the handler's result as
 * text, and everything else, downloadBook included, returns whatever WebActionHandler.handle
 * gives. Once a paid SMS result arrives, the bridge builds a result URL and loads it on the view's
 * thread.
 */
package com.torbedor.iReader.online.ui;

import android.webkit.JavascriptInterface;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.SmsCallback;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.online.download.WebActionHandler;

import org.json.JSONObject;

/**
 * 页面JS调用的桥对象(window.iReader): do_command('{"Action":..,"Data":{..}}') 交给WebActionHandler;
 * 付费短信发完后在页面里打开结果地址(ResultUrl, 或CheckUrl|RedirectUrl的前者).
 */
final class WebBridge implements SmsCallback, Runnable {
    final CustomWebView view;
    private String resultUrl;

    WebBridge(CustomWebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public final String do_command(String text) {
        // Pages on other hosts receive an empty string and reach no handler.
        if (!view.isAppPage()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(text);
            String action = json.optString("Action");
            JSONObject data = json.optJSONObject("Data");
            if (action.equals("sendCommand")) {
                // The bridge passes itself as the callback, so the SMS outcome comes back through
                // onSmsResult.
                return String.valueOf(WebActionHandler.getInstance().sendCommand(data, this));
            } else if (action.equals("sendRedirectCommand")) {
                return String.valueOf(WebActionHandler.getInstance().sendRedirectCommand(data, this));
            } else if (action.equals("downloadBook") && data != null) {
                // Records the store book id so openBook can give the new shelf row that id. The
                // command is still passed on to handle afterwards.
                ActivityOnlineBase.storeBookIds.put(AppPaths.getBookDir() + data.optString("FileName"), data.optInt("BookId"));
            }
            return WebActionHandler.getInstance().handle(json);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onSmsResult(boolean sent, Object tag) {
        String url = String.valueOf(tag);
        int bar = url.indexOf('|');
        // A tag of "check|redirect" builds from "check" alone and adds "&sent=1" or "&sent=0".
        resultUrl = UrlBuilder.build(bar < 0 ? url : url.substring(0, bar)) + "&sent=" + (sent ? 1 : 0);
        // Posting makes run load the result URL on the view's thread, whichever thread reported
        // the SMS.
        view.post(this);
    }

    @Override
    public final void run() {
        view.loadUrl(resultUrl);
    }
}
