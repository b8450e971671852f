/*
 * Holds each reading setting as a public field that only load() assigns, reading most keys from
 * the readSettings store and the shelf keys from ConfigManager's prefs, with each get's second
 * argument as the default. Writes go one key at a time through the static save(), which commits
 * the value and then calls ConfigManager.reload(); no setter assigns a field itself. setColors and
 * setBrightness write two keys, each with its own commit and reload.
 */
package com.torbedor.iReader.read.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;

/**
 * The reading and app settings. The fields of the shared instance (ReadManager.getSettings(),
 * ConfigManager.getReadConfig()) are read; every setter, on any instance, stores its value and
 * reloads the shared one. Settings live in SharedPreferences "readSettings" (cleared by
 * resetDefaults()), the shelf's own state in ConfigManager's store.
 */
public class ReadSettings {
    public boolean showStatusBar, soundKey, showTopInfoBar, showBottomInfoBar, showBatteryPercent, firstLineIndent,
            showCoverFlower, showBookSide, use3DPageTurn, fullscreenClickNextPage, openBookEffect, pushEnabled,
            followSystemBrightness, zoomEnabled, nightMode, showPicture, autoSplit;
    /** lightDuration: screen-off minutes (0 system, 12000 never); sleepDuration: rest reminder minutes (0 off). */
    public int autoscrollEffect, pageTurnEffect, lightDuration, sleepDuration, orientation, readMode, lineMode,
            sortOrder, fontSize, fontColor, bgColor, scrollSpeed;
    public float brightness;
    public String skinName, fontName, currentClass, bookClassJson;

    /**
     * Looked up again through the app context on every call; private mode keeps the file to this
     * app.
     */
    private static SharedPreferences settings() {
        return AppUtil.getAppContext().getSharedPreferences("readSettings", Context.MODE_PRIVATE);
    }

    /**
     * Overwrites every field; a key that was never written yields its default, so a fresh install
     * reads fontSize 20, scrollSpeed 5, brightness 0.5 and readMode 0.
     */
    public void load() {
        SharedPreferences p = settings();
        showStatusBar = p.getBoolean("showStatusBar", false);
        soundKey = p.getBoolean("soundKey", true);
        showTopInfoBar = p.getBoolean("showTopInfoBar", true);
        showBottomInfoBar = p.getBoolean("showBottomInfoBar", true);
        showBatteryPercent = p.getBoolean("showBatteryPercent", false);
        firstLineIndent = p.getBoolean("firstLineIndent", true);
        showCoverFlower = p.getBoolean("showCoverFlower", true);
        showBookSide = p.getBoolean("showBookSide", true);
        use3DPageTurn = p.getBoolean("use3DPageTurn", true);
        fullscreenClickNextPage = p.getBoolean("fullscreenClickNextPage", false);
        openBookEffect = p.getBoolean("openBookEffect", true);
        pushEnabled = p.getBoolean("pushEnabled", true);
        followSystemBrightness = p.getBoolean("followSystemBrightness", true);
        zoomEnabled = p.getBoolean("zoomEnabled", true);
        nightMode = p.getBoolean("nightMode", false);
        showPicture = p.getBoolean("showPicture", true);
        autoSplit = p.getBoolean("autoSplit", true);
        autoscrollEffect = p.getInt("autoscrollEffect", 0);
        pageTurnEffect = p.getInt("pageTurnEffect", 1);
        lightDuration = p.getInt("lightDuration", 0);
        sleepDuration = p.getInt("sleepDuration", 0);
        orientation = p.getInt("orientation", 0);
        // Stored as the enum ordinal, so Read is 0 and Scroll 1; reordering ReadMode would change
        // what stored numbers mean.
        readMode = p.getInt("readMode", ReadMode.Read.ordinal());
        lineMode = p.getInt("lineMode", 0);
        brightness = p.getFloat("brightness", 0.5F);
        fontSize = p.getInt("fontSize", 20);
        // Colours are ARGB ints with full alpha in the top byte.
        fontColor = p.getInt("fontColor", 0xff333333);
        bgColor = p.getInt("bgColor", 0xfff5f5f5);
        scrollSpeed = p.getInt("scrollSpeed", 5);
        skinName = p.getString("skinName", "");
        fontName = p.getString("fontName", "");
        // The shelf keys come from ConfigManager's store, not readSettings, so resetDefaults()
        // leaves them as they are.
        SharedPreferences shelf = ConfigManager.getInstance().prefs;
        sortOrder = shelf.getInt("sortOrder", 0);
        currentClass = shelf.getString("currentClass", "");
        // The shelf starts with its fixed class (type 0): all books.
        bookClassJson = shelf.getString("bookClassJson", "[{\"className\":\"" + AppUtil.getString(R.string.bookshelf_class_default_name) + "\",\"classType\":0}]");
    }

    /**
     * Picks the typed put from the boxed value's class; any other non-null type fails the String
     * cast with ClassCastException, and a null value reaches putString, which removes the key.
     */
    private static void save(SharedPreferences p, String key, Object value) {
        SharedPreferences.Editor e = p.edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            e.putString(key, (String) value);
        }
        // commit writes synchronously, so the reload that follows reads the new value.
        e.commit();
        ConfigManager.getInstance().reload();
    }

    private static void save(String key, Object value) {
        save(settings(), key, value);
    }

    /**
     * Clears only the readSettings store, then loads this instance again; its fields go back to
     * the defaults while the shelf fields keep their stored values, and ConfigManager is not asked
     * to reload.
     */
    public void resetDefaults() {
        settings().edit().clear().commit();
        load();
    }

    /**
     * Static, so callers need no instance; it writes the zoomEnabled key.
     */
    public static void setEnabled(boolean zoomEnabled) {
        save("zoomEnabled", zoomEnabled);
    }

    /**
     * Static; stores the orientation mode that the reader's setRequestedOrientation override
     * reads.
     */
    public static void saveOrientation(int orientation) {
        save("orientation", orientation);
    }

    public void setShowState(boolean b) {
        save("showStatusBar", b);
    }

    public void setSoundKey(boolean b) {
        save("soundKey", b);
    }

    public void setTopInfoBar(boolean b) {
        save("showTopInfoBar", b);
    }

    public void setBottomInfoBar(boolean b) {
        save("showBottomInfoBar", b);
    }

    public void setBatteryType(boolean b) {
        save("showBatteryPercent", b);
    }

    public void setReadSh(boolean b) {
        save("firstLineIndent", b);
    }

    public void setCoverFlower(boolean b) {
        save("showCoverFlower", b);
    }

    public void setReadSb(boolean b) {
        save("showBookSide", b);
    }

    public void setPage3D(boolean b) {
        save("use3DPageTurn", b);
    }

    public void setFullscreenNextPage(boolean b) {
        save("fullscreenClickNextPage", b);
    }

    public void setOpenBookEffect(boolean b) {
        save("openBookEffect", b);
    }

    public void setPushEnabled(boolean b) {
        save("pushEnabled", b);
    }

    public void setAutoScrollEffect(int effect) {
        save("autoscrollEffect", effect);
    }

    public void setPageTurnEffect(int effect) {
        save("pageTurnEffect", effect);
    }

    public void setScreenCloseTime(int minutes) {
        save("lightDuration", minutes);
    }

    public void setSleepTime(int minutes) {
        save("sleepDuration", minutes);
    }

    /**
     * Writes the ordinal; a null mode throws NullPointerException before anything is stored.
     */
    public void setReadMode(ReadMode mode) {
        save("readMode", mode.ordinal());
    }

    /** The reading text: size in dp, colours, font name (none: the default font). */
    public void setFontSize(int size) {
        save("fontSize", size);
    }

    /**
     * Two commits: between them the shared settings briefly hold the new text colour with the old
     * background.
     */
    public void setColors(int font, int bg) {
        save("fontColor", font);
        save("bgColor", bg);
    }

    public void setFontPath(String name) {
        save("fontName", name);
    }

    /** Auto-scroll speed, 1 (slow) to 10 (fast). */
    public void setScrollSpeed(int speed) {
        save("scrollSpeed", speed);
    }

    /**
     * Same two-step write as setColors: brightness is stored first, then followSystemBrightness.
     */
    public void setBrightness(float b, boolean followSystem) {
        save("brightness", b);
        save("followSystemBrightness", followSystem);
    }

    public void setSkinName(String name) {
        save("skinName", name);
    }

    /**
     * Shelf keys go to ConfigManager's prefs, the store that load() reads them from.
     */
    public void setSortOrder(int order) {
        save(ConfigManager.getInstance().prefs, "sortOrder", order);
    }

    public void setCurrentClass(String className) {
        save(ConfigManager.getInstance().prefs, "currentClass", className);
    }

    public void saveBookClassJson(String json) {
        save(ConfigManager.getInstance().prefs, "bookClassJson", json);
    }

    public void setShelfStyle(int style) {
        save(ConfigManager.getInstance().prefs, "shelfStyle", style);
    }
}
