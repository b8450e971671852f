package com.torbedor.iReader.market;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app list that the market page hands over ([{packageName, versionCode}]) and the states sent
 * back to it ([{packageName, version, status}], status as AppStatus gives it).
 */
final class AppParser {
    static ArrayList parse(String json) {
        ArrayList apps = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppStatus app = new AppStatus();
                app.packageName = item.getString("packageName");
                app.version = item.optInt("versionCode");
                apps.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apps;
    }

    static String toJson(ArrayList apps) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < apps.size(); i++) {
                AppStatus app = (AppStatus) apps.get(i);
                array.put(new JSONObject().put("packageName", app.packageName).put("version", app.version).put("status", app.status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
