/*
 * Web store screen. It loads the "url" extra, or falls back to the default store page picked by
 * "naviIndex". The back key moves through web history unless the current page starts with one of
 * UrlBuilder.passThroughUrls. The menu key is turned into a popup menu, and closing the screen
 * plays a slide-out transition.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.util.ScreenUtil;

/** 书城: 打开给定的地址, 没有时打开第naviIndex个书城页面 */
public class ActivityOnline extends ActivityOnlineBase {

    /**
     * Puts both extras on the intent; onCreate reads naviIndex only when url is empty.
     */
    public static void open(String url, int naviIndex) {
        Intent intent = new Intent(AppUtil.getAppContext(), ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIndex);
        AppUtil.startActivity(intent);
    }

    /** 顶部消息打开的书城页面(page 为页内位置, -1 为无) */
    public static void openWithNavi(String url, int naviIndex, int page) {
        // page is not passed on, so this opens the same screen as open.
        open(url, naviIndex);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.online_web);
        findViewById(R.id.public_top_btn_l).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.public_top_btn_r).setVisibility(View.GONE);
        webView = (CustomWebView) findViewById(R.id.online_webview);
        webView.setCallback(new WebPageListener(this));
        // Images are shown by default when the setting has never been stored.
        webView.setShowImage(ConfigManager.getInstance().getBoolean("OnlineShowImage", true));
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            int navi = getIntent().getIntExtra("naviIndex", 0);
            // An out-of-range naviIndex falls back to 0. With three default URLs, for example,
            // index 5 or -1 loads the first one.
            url = UrlBuilder.build(UrlBuilder.defaultUrls[navi >= 0 && navi < UrlBuilder.defaultUrls.length ? navi : 0]);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item keeps a menu present, so the menu key reaches onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /** The menu key opens the store menu (刷新 / 历史 / 无图 / 求书). */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The returned result says whether the popup was shown, and it decides whether the system
        // treats the menu as opened.
        return showPopMenu(PopupMenuFactory.buildOnlineMenu(this), new OnlineMenuListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // interceptKeyEvent gets the key first; the normal dispatch runs only if it does not
        // consume the key.
        return interceptKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String url = webView.getUrl();
        boolean passThrough = false;
        // A null URL skips the loop and leaves passThrough false. Any single prefix match makes it
        // true.
        for (int i = 0; url != null && i < UrlBuilder.passThroughUrls.length; i++) {
            passThrough |= url.startsWith(UrlBuilder.passThroughUrls[i]);
        }
        // On pass-through pages, or when there is no history, back falls to the default handling
        // instead of going back in the web view.
        if (keyCode == KeyEvent.KEYCODE_BACK && !passThrough && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so that the closing screen slides out to the right.
        ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
