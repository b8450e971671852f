/*
 * Shows a single URL in a CustomWebView under a title bar whose right button is hidden. open
 * starts it from the current activity with request code 24576, and finish sets result 24576 on the
 * way out. The back key first steps back through the page history and only then leaves.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

public class ActivityWebView extends ActivityOnlineBase {

    ImageView_EX_TH backButton;
    TitleTextView titleView;
    private boolean showBackButton = true;

    public static void open(String url, boolean showBackButton) {
        Intent intent = new Intent(AppUtil.getCurrentActivity(), ActivityWebView.class);
        intent.putExtra("URL", url);
        // "GoBack" controls whether the title bar's left button is shown; onCreate defaults it to
        // true.
        intent.putExtra("GoBack", showBackButton);
        AppUtil.getCurrentActivity().startActivityForResult(intent, 24576);
    }

    @Override
    public void finish() {
        setResult(24576);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String strUrl = "";
        // finish only marks the activity to close, so the rest of onCreate still runs and builds
        // the layout.
        if (intent != null) {
            strUrl = intent.getStringExtra("URL");
            showBackButton = intent.getBooleanExtra("GoBack", true);
            if (TextUtils.isEmpty(strUrl)) {
                finish();
            }
        } else {
            finish();
        }

        setContentView(R.layout.online_web);
        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        if (!showBackButton) {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(backClickListener);
        findViewById(R.id.public_top_btn_r).setVisibility(View.GONE);

        webView = (CustomWebView) findViewById(R.id.online_webview);
        webView.setCallback(webCallback);
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);

        // History is cleared before loading, so the back key cannot return to a page loaded before
        // this URL.
        webView.clearHistory();
        webView.loadUrl(strUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history; otherwise the base class handles
        // it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private View.OnClickListener backClickListener = new BackClickListener(this);

    private WebViewCallback webCallback = new WebPageListener(this);

}
