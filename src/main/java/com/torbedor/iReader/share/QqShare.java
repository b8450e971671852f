/*
 * Weibo-style OAuth2 account that extends ShareAccount. The authorize address starts the login.
 * parseResponse stores the openid and openkey from the redirect. The code exchange's reply reaches
 * onReply with token true and stores the access token and its expiry. request adds those stored
 * values to each API call.
 */
package com.torbedor.iReader.share;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Tencent Weibo: OAuth2 code login (the redirect also carries openid and openkey), token exchange
 * and post, on a worker thread like SinaShare.
 */
public final class QqShare extends ShareAccount {

	public QqShare(Context context) {
		super(context);
	}

	@Override
	public String getPlatformName() {
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?response_type=code&wap=2&redirect_uri=" + Uri.encode(REDIRECT_URL);
	}

	@Override
	public boolean isAuthorized() {
		// QQ_EXPIRES_IN holds an absolute time in milliseconds, so the account counts as
		// authorized only while a token is stored and that time is still ahead.
		return prefer.getString("QQ_ACCESS_TOKEN", "").length() > 0 && prefer.getLong("QQ_EXPIRES_IN", 0L) > System.currentTimeMillis();
	}

	@Override
	public String request(String baseurl, String method, Map params) {
		// The caller's params map is filled in place before it is passed to start.
		params.put("access_token", prefer.getString("QQ_ACCESS_TOKEN", ""));
		params.put("openid", prefer.getString("QQ_OPEN_ID", ""));
		params.put("oauth_version", "2.a");
		params.put("format", "json");
		return start(baseurl, params);
	}

	@Override
	public Bundle parseResponse(String response) {
		Bundle params = parseParams(Uri.parse(response).getEncodedQuery());
		// A missing openid or openkey is stored as an empty string.
		editor.putString("QQ_OPEN_ID", params.getString("openid", "")).putString("QQ_OPEN_KEY", params.getString("openkey", "")).commit();
		return params;
	}

	/** The token reply is "access_token=..&expires_in=.."; a post reply is JSON with ret 0 on success. */
	@Override
	void onReply(String reply, boolean token) throws Exception {
		if (token) {
			Bundle t = parseParams(reply);
			if (t.getString("access_token") == null)
				throw new IllegalStateException(reply);
			editor.putString("QQ_ACCESS_TOKEN", t.getString("access_token"));
			// For example, expires_in "3600" gives now plus 3,600,000 ms. A missing expires_in
			// gives now, so isAuthorized is false at once.
			editor.putLong("QQ_EXPIRES_IN", System.currentTimeMillis() + Long.parseLong(t.getString("expires_in", "0")) * 1000L).commit();
			callBack.onResult(1, null);
		} else {
			JSONObject json = new JSONObject(reply);
			// A missing ret reads as -1, so only an explicit 0 reports success (4); anything else
			// reports 3 with msg.
			if (json.optInt("ret", -1) == 0)
				callBack.onResult(4, reply);
			else
				callBack.onResult(3, json.optString("msg"));
		}
	}
}
