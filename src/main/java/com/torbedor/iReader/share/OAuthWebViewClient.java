/*
 * WebViewClient for QqShare logins inside OAuthDialog. It shows a progress dialog while pages load
 * and hides it when they finish. When the browser starts loading the redirect address with a code
 * parameter, it passes that code to the account's token request and closes the login dialog.
 */
package com.torbedor.iReader.share;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;

class OAuthWebViewClient extends WebViewClient {

	final OAuthDialog dialog;
	String tokenUrl = "https://open.t.qq.com/cgi-bin/oauth2/access_token";

	OAuthWebViewClient(OAuthDialog oAuthDialog) {
		dialog = oAuthDialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		AppUtil.hideProgressDialog();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The prefix matches ShareAccount.REDIRECT_URL; the Bundle from the account's
		// parseResponse must hold "code", and the token reply then continues in the account's
		// onReply.
		if (url.startsWith("http://www.reader.example/products") && url.indexOf("code=") != -1) {
			Bundle params = dialog.shareAccount.parseResponse(url);
			AppUtil.showProgressDialog(AppUtil.getString(R.string.share_sharing), (DialogCallback) null, (Object) null);
			dialog.shareAccount.requestAccessToken(tokenUrl, params.getString("code"));
			view.destroyDrawingCache();
			dialog.dismiss();

		} else {
			AppUtil.showProgressDialog(AppUtil.getString(R.string.dealing_tip), (DialogCallback) null, (Object) null);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error stops the load.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
