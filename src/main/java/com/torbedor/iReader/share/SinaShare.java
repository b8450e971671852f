package com.torbedor.iReader.share;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sina Weibo: OAuth2 code login, token exchange and status post. Requests run on a worker thread
 * (ShareAccount.start); the reply comes back on the main thread to onReply, which reports it to the callback.
 */
public final class SinaShare extends ShareAccount {

	public SinaShare(Context context) {
		super(context);
	}

	@Override
	public String getPlatformName() {
		return "https://api.weibo.com/oauth2/authorize?response_type=code&display=mobile&redirect_uri=" + Uri.encode(REDIRECT_URL);
	}

	@Override
	public boolean isAuthorized() {
		return prefer.getString("SINA_ACCESS_TOKEN", "").length() > 0 && prefer.getLong("SINA_EXPIRES_IN", 0L) > System.currentTimeMillis();
	}

	@Override
	public String request(String baseurl, String method, Map params) {
		params.put("access_token", prefer.getString("SINA_ACCESS_TOKEN", ""));
		return start(baseurl, params);
	}

	@Override
	public Bundle parseResponse(String response) {
		return parseParams(Uri.parse(response).getEncodedQuery());
	}

	@Override
	void onReply(String reply, boolean token) throws Exception {
		JSONObject json = new JSONObject(reply);
		if (json.has("error")) {
			callBack.onResult(3, json.getString("error"));
		} else if (token) {
			editor.putString("SINA_ACCESS_TOKEN", json.getString("access_token"));
			editor.putLong("SINA_EXPIRES_IN", System.currentTimeMillis() + json.optLong("expires_in") * 1000L);
			editor.putString("SINA_REMIND_IN", json.optString("remind_in"));
			editor.putString("SINA_UID", json.optString("uid")).commit();
			callBack.onResult(1, null);
		} else {
			callBack.onResult(4, reply);
		}
	}
}
