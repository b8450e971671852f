package com.torbedor.iReader.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for a share platform. Every subclass reads and writes the same "weibo" preferences file,
 * which ShareUtils.clearOauthTokens also resets.
 */
public abstract class ShareAccount implements Runnable {
	static final String REDIRECT_URL = "http://www.reader.example/products";
	protected Context context;
	protected SharedPreferences prefer;
	protected SharedPreferences.Editor editor;

	protected ShareCallback callBack;
	private String url;
	private Map params;
	private String reply;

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
	public String requestAccessToken(String baseurl, String response) {
		Map p = new HashMap();
		p.put("grant_type", "authorization_code");
		p.put("code", response);
		p.put("redirect_uri", REDIRECT_URL);
		return start(baseurl, p);
	}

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

	/** Posts params to url on a worker thread; the reply comes back on the main thread to onReply. */
	final String start(String url, Map params) {
		this.url = url;
		this.params = params;
		new Thread(this).start();
		return url;
	}

	@Override
	public final void run() {
		if (reply == null) {
			reply = post(url, params);
			new Handler(Looper.getMainLooper()).post(this);
			return;
		}
		// cleared first: onReply may start the next request, whose thread must post, not take this reply
		String answer = reply;
		reply = null;
		try {
			onReply(answer, params.containsKey("code"));
		} catch (Exception e) {
			callBack.onResult(3, AppUtil.getString(R.string.tip_net_error));
		}
	}

	/** The reply to the token request (token) or to a post; a throw reports a network error. */
	abstract void onReply(String reply, boolean token) throws Exception;

	/**
	 * POSTs params as a form, or as multipart when "pic" names a picture file. Returns the reply
	 * body (also for error statuses), or "" when the connection fails.
	 */
	static String post(String url, Map params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String boundary = "----iReaderShare" + System.currentTimeMillis();
			boolean multipart = params.containsKey("pic");
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
			for (Object key : params.keySet()) {
				String value = String.valueOf(params.get(key));
				if (!multipart) {
					body.write(((body.size() > 0 ? "&" : "") + key + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
				} else if (key.equals("pic")) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(value), body);
					body.write("\r\n".getBytes());
				} else {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			if (multipart)
				body.write(("--" + boundary + "--\r\n").getBytes());
			OutputStream out = conn.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			copy(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream(), result);
			return result.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
	}
}
