package com.torbedor.iReader.share;

/** Login page client used for SinaShare accounts: as QqShare's, with Sina's token address. */
final class ShareWebViewClient extends OAuthWebViewClient {

	ShareWebViewClient(OAuthDialog oAuthDialog) {
		super(oAuthDialog);
		tokenUrl = "https://api.weibo.com/oauth2/access_token";
	}
}
