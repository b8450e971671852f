/*
 * Parses the cached experience JSON into public fields that screens read once load() returns. load
 * reads the whole cache file into a byte array and decodes it as UTF-8. It then fills the counts
 * as strings, appends one ExperienceItem per typeList entry and copies up to 24 hourly values into
 * timeData.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's reading experience as the server computed it, read from the cache file
 * (AccountFiles.sexpPath + ".cache", JSON). timeData holds the seconds read in each hour of the day.
 */
public final class ExperienceData {
    public String readCount;
    public String completeCount;
    public String readDays;
    public String readSeconds;
    public String beatPercent;
    public ArrayList<ExperienceItem> typeList = new ArrayList<ExperienceItem>();
    public int[] timeData = new int[24];

    public void load() {
        String path = AccountFiles.sexpPath + ".cache";
        // The array is sized from the file size, so a size of 0 makes load return at once and
        // leaves every field as it was.
        byte[] data = new byte[(int) FileUtil.getFileSize(path)];
        if (data.length == 0 || !FileUtil.readFile(path, 0, data.length, data, 0)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // optString with a null fallback leaves a field null when its key is absent, so
            // readers must check each count for null.
            readCount = json.optString("readCount", null);
            completeCount = json.optString("completeCount", null);
            readDays = json.optString("readDays", null);
            readSeconds = json.optString("readSeconds", null);
            beatPercent = json.optString("beatPercent", null);
            JSONArray types = json.optJSONArray("typeList");
            // typeList is appended to and never cleared, so calling load twice on one object lists
            // each category twice.
            for (int i = 0; types != null && i < types.length(); i++) {
                ExperienceItem item = new ExperienceItem();
                item.typeName = types.getJSONObject(i).optString("typeName");
                item.typeValue = types.getJSONObject(i).optString("typeValue");
                typeList.add(item);
            }
            JSONArray times = json.optJSONArray("timeData");
            // The loop runs over the 24 slots of timeData, not the JSON array's length: missing
            // trailing entries become 0 through optInt, and extra entries are ignored.
            for (int i = 0; times != null && i < timeData.length; i++) {
                timeData[i] = times.optInt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
