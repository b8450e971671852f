package com.torbedor.iReader.share;

import android.content.Context;
import android.net.Uri;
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sina Weibo: OAuth2 code login, token exchange and status post. Requests run on a worker thread;
 * the reply comes back on the main thread to run(), which reports it to the callback.
 */
public final class SinaShare extends ShareAccount implements Runnable {
	static final String REDIRECT_URL = "http://www.reader.example/products";
	private String url;
	private Map params;
	private String reply;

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
	public String requestAccessToken(String baseurl, String code) {
		Map p = new HashMap();
		p.put("grant_type", "authorization_code");
		p.put("code", code);
		p.put("redirect_uri", REDIRECT_URL);
		return start(baseurl, p);
	}

	@Override
	public Bundle parseResponse(String response) {
		return parseParams(Uri.parse(response).getEncodedQuery());
	}

	private String start(String url, Map params) {
		this.url = url;
		this.params = params;
		new Thread(this).start();
		return url;
	}

	@Override
	public void run() {
		if (reply == null) {
			reply = post(url, params);
			new Handler(Looper.getMainLooper()).post(this);
			return;
		}
		try {
			JSONObject json = new JSONObject(reply);
			if (json.has("error")) {
				callBack.onResult(3, json.getString("error"));
			} else if (params.containsKey("code")) {
				editor.putString("SINA_ACCESS_TOKEN", json.getString("access_token"));
				editor.putLong("SINA_EXPIRES_IN", System.currentTimeMillis() + json.optLong("expires_in") * 1000L);
				editor.putString("SINA_REMIND_IN", json.optString("remind_in"));
				editor.putString("SINA_UID", json.optString("uid")).commit();
				callBack.onResult(1, null);
			} else {
				callBack.onResult(4, reply);
			}
		} catch (Exception e) {
			callBack.onResult(3, AppUtil.getString(R.string.tip_net_error));
		}
		reply = null;
	}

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
