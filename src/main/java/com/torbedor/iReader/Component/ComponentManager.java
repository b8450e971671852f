package com.torbedor.iReader.Component;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server lists of skins (type 2) and fonts (type 3). startDownload fetches one, puts a task
 * for each entry into the download store and fetches its preview, then tells the current screen:
 * message 128 (obj = type) when the list is in, 127 when it failed.
 */
public final class ComponentManager {
    static final String LIST_URL = "http://market.example/book/u/p/api.php?Act=componentList&type=";
    private static ComponentManager instance;
    private HttpTask listRequest;

    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    public synchronized void startDownload(int type) {
        refreshList();
        listRequest = new HttpTask();
        listRequest.setListener(new ComponentListCallback(type));
        listRequest.request(UrlBuilder.build(LIST_URL + type));
    }

    /** Stops fetching the list; the screen keeps the entries it has. */
    public synchronized void refreshList() {
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
    }

    /** The list: [{name, file, url, preview, version}]. */
    static void addComponents(int type, String json) throws JSONException {
        JSONArray list = new JSONArray(json);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String path = (type == 2 ? AppPaths.getSkinDir() : AppPaths.getFontDir()) + new File(item.getString("file")).getName();
            String name = item.getString("name");
            ModuleInfo info = type == 2 ? new SkinInfo(path, (byte) 2, name, item.optString("preview"))
                    : new FontAppInfo(path, (byte) 3, name, item.optString("preview"));
            info.versionCode = item.optInt("version");
            AppDownloadManager.getInstance().createTask(path, item.getString("url"), info);
            if (!FileUtil.exists(info.getPreviewPath()) && info.imageIcon.length() > 0) {
                try {
                    FileUtil.writeFile(new URL(info.imageIcon).openStream(), info.getPreviewPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppUtil.sendMessage(128, Integer.valueOf(type));
    }
}
