/*
 * Reads the push app id from the manifest, builds the registration address, checks server replies
 * and turns push JSON into message, result, book-list and download-task objects. Each parser takes
 * one JSON string and returns null when the text is not JSON or a required key is missing, so
 * callers must null-check every result. Optional keys fall back to an empty string, zero or a
 * stated default. The static methods share no state and can be called in any order.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.market.MarketAppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/** Push addresses and the JSON of push messages and their data. */
public final class PushUtil {

	/** The push channel's app id: meta-data PUSH_APPID of the manifest. */
	public static String getAppId(Context context) {
		try {
			// Any failure, such as an app with no meta-data bundle (metaData is then null) or an
			// unknown package, lands in the catch and yields null. A key absent from the bundle
			// also gives null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (Exception e) {
			return null;
		}
	}

	public static String buildRegisterUrl(String appId, String clientId) {
		// appId and clientId are appended as given, so a null argument becomes the text "null" in
		// the query.
		return "http://ah2.reader.example/book/u/p/api.php?Act=pushRegister&appId=" + appId + "&clientId=" + clientId;
	}

	public static boolean isSuccess(String reply) {
		try {
			// Success means a top-level "Code" equal to 0. A null or non-JSON reply, a missing
			// Code or a non-numeric one all give false.
			return new JSONObject(reply).getInt("Code") == 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static String formatTime(long time) {
		// Formats as 24-hour hours:minutes in the device's default time zone, so 14:05 rather than
		// 2:05. A new formatter per call keeps the method free of shared state.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/** fromChannel: the message came through the push channel rather than a fetch. */
	public static PushMessage parsePushMessage(String text, boolean fromChannel) {
		// id and action are read with getString, so if either is missing the whole parse returns
		// null. Every other field uses opt*, so a missing title or color becomes an empty string
		// and a missing netType becomes 0.
		try {
			JSONObject json = new JSONObject(text);
			PushMessage message = new PushMessage();
			message.id = json.getString("id");
			message.title = json.optString("title");
			message.content = json.optString("content");
			message.titleColor = json.optString("titleColor");
			message.contentColor = json.optString("contentColor");
			message.backgroundColor = json.optString("backgroundColor");
			message.action = json.getString("action");
			message.data = json.optString("data");
			// A missing style gives the string "4", not an empty one.
			message.style = json.optString("style", "4");
			message.iconUrl = json.optString("iconUrl");
			message.netType = json.optInt("netType");
			return message;
		} catch (Exception e) {
			return null;
		}
	}

	/** The "url" of a message's data (open page, fetch, app list). */
	public static String parseOpenUrl(String data) {
		try {
			// Returns null when data is null, is not JSON or has no url key.
			return new JSONObject(data).getString("url");
		} catch (Exception e) {
			return null;
		}
	}

	public static PushResult parseResult(String data) {
		try {
			JSONObject json = new JSONObject(data);
			PushResult result = new PushResult();
			// code is kept as text and is "0" when absent. data comes from the url key, which is
			// required.
			result.code = json.optString("code", "0");
			result.data = json.getString("url");
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public static PushBookList parseBookList(String data) {
		try {
			JSONObject json = new JSONObject(data);
			PushBookList list = new PushBookList();
			list.action = json.getString("action");
			list.downloadMode = json.optInt("downloadMode");
			list.files = new ArrayList<PushFile>();
			JSONArray files = json.optJSONArray("files");
			// The files array is optional, and a missing one leaves the list empty. An entry
			// without fileName makes the whole parse return null.
			for (int i = 0; files != null && i < files.length(); i++) {
				PushFile file = new PushFile();
				file.fileName = files.getJSONObject(i).getString("fileName");
				file.type = files.getJSONObject(i).optInt("type");
				// label is filled from each entry's url key.
				file.label = files.getJSONObject(i).optString("url");
				list.files.add(file);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** {url, packageName, fileName, showName, iconUrl, size}: an app to download. */
	public static AppDownloadTask parseDownloadTask(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String packageName = json.getString("packageName");
			AppDownloadTask task = new AppDownloadTask();
			// packageName and url are required. The apk path comes from fileName, which defaults
			// to the package name plus ".apk", so a package com.a.b with no fileName is saved as
			// com.a.b.apk.
			task.init(json.getString("url"), AppPaths.getApkPath(json.optString("fileName", packageName + ".apk")), 0, true);
			MarketAppInfo info = new MarketAppInfo(Byte.valueOf((byte) 1), json.optString("showName"), "market", packageName);
			info.iconUrl = json.optString("iconUrl");
			info.size = json.optString("size");
			task.appInfo = info;
			return task;
		} catch (Exception e) {
			return null;
		}
	}
}
