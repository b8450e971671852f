package com.torbedor.iReader.share;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;

/**
 * Login page client used for SinaShare accounts: the redirect to REDIRECT_URL carries the code,
 * which is exchanged for a token; the dialog then closes.
 */
final class ShareWebViewClient extends WebViewClient {

	final OAuthDialog dialog;

	ShareWebViewClient(OAuthDialog oAuthDialog) {
		dialog = oAuthDialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		AppUtil.hideProgressDialog();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(SinaShare.REDIRECT_URL) && url.indexOf("code=") != -1) {
			view.stopLoading();
			String code = dialog.shareAccount.parseResponse(url).getString("code");
			AppUtil.showProgressDialog(AppUtil.getString(R.string.share_sharing), (DialogCallback) null, (Object) null);
			dialog.shareAccount.requestAccessToken("https://api.weibo.com/oauth2/access_token", code);
			dialog.dismiss();
		} else {
			AppUtil.showProgressDialog(AppUtil.getString(R.string.dealing_tip), (DialogCallback) null, (Object) null);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
