package com.torbedor.iReader.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.Map;

/**
 * Base for a share platform. Every subclass reads and writes the same "weibo" preferences file,
 * which ShareUtils.clearOauthTokens also resets.
 */
public abstract class ShareAccount {
	protected Context context;
	protected SharedPreferences prefer;
	protected SharedPreferences.Editor editor;

	protected ShareCallback callBack;

	public ShareAccount(Context context) {
		this.context = context;
		prefer = this.context.getSharedPreferences("weibo", Context.MODE_PRIVATE);
		editor = prefer.edit();
	}

	/**
	 * @return 返回授权页面的地址
	 */
	public abstract String getPlatformName();

	/**
	 * 是否已经登录
	 */
	public abstract boolean isAuthorized();

	/**
	 * 分享请求
	 */
	public abstract String request(String baseurl, String method, Map params);

	/**
	 * 认证请求
	 */
	public abstract String requestAccessToken(String baseurl, String response);

	public final void setCallback(ShareCallback callback) {
		this.callBack = callback;
	}

	/**
	 * The default returns null. OAuthWebViewClient reads fields from the result, so account types
	 * used there override this.
	 */
	public Bundle parseResponse(String response) {
		return null;
	};

	/**
	 * Turns "a=1&b=2" into a Bundle {a:"1", b:"2"}. Pairs with no or empty value ("c=" or "d") are
	 * dropped, and "a=b=c" keeps only "b". Null input gives an empty Bundle.
	 */
	public static Bundle parseParams(String str) {
		Bundle params = new Bundle();
		if (str != null) {
			String array[] = str.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length > 1 && v[1] != null && !v[1].equals("")) {
					params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}

}
