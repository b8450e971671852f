/*
 * Full-screen dialog that shows a web login page for a ShareAccount so the user can grant access
 * before a post is sent. The constructor sets the layout. onCreate configures the WebView, clears
 * session cookies and picks a WebViewClient by account subclass; that client watches for the
 * redirect and hands the code back to the same account. show stretches the window to the screen
 * before the first display.
 */
package com.torbedor.iReader.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.config.ReadManager;

public final class OAuthDialog extends Dialog {

	private WebView webView;
	ShareAccount shareAccount;

	public OAuthDialog(Context context, ShareAccount account) {
		super(context, R.style.fullscreen_dialog_style);
		shareAccount = account;
		setContentView(R.layout.share_web_oauth2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Activity activity = AppUtil.getCurrentActivity();
		// Same rule as ShareDialog: the status bar is hidden only outside the bookshelf and
		// account screens, and only when the reader setting showStatusBar is false; the flags are
		// set before super.onCreate.
		if (!(activity instanceof ActivityBookShelf) && !(activity instanceof AccountExperienceActivity)
				&& !ReadManager.getInstance().getSettings().showStatusBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		webView = (WebView) findViewById(R.id.share_webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		CookieSyncManager.createInstance(getContext());
		CookieSyncManager.getInstance().startSync();
		// Session cookies are dropped so the login page does not see cookies from an earlier
		// session.
		CookieManager.getInstance().removeSessionCookie();

		ImageView close = (ImageView) findViewById(R.id.online_fee_x);
		close.setOnClickListener(new CloseClickListener(this));

		// Only SinaShare and QqShare get a client; any other account loads the page with default
		// WebView handling, so no redirect is caught.
		if (shareAccount instanceof SinaShare) {
			webView.setWebViewClient(new ShareWebViewClient(this));
		} else if (shareAccount instanceof QqShare) {
			webView.setWebViewClient(new OAuthWebViewClient(this));
		}
		// The string returned by the account's getPlatformName is used as the URL to load.
		webView.loadUrl(shareAccount.getPlatformName());

	}

	@Override
	public void show() {
		if (!isShowing()) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			// -1 is MATCH_PARENT, so width and height fill the screen; this is done only when the
			// dialog is not already showing.
			localLayoutParams.width = -1;
			localLayoutParams.height = -1;
			getWindow().setAttributes(localLayoutParams);
		}
		super.show();
	}


}
