/*
 * Base of the theme lookups. Subclasses fill colors and skinPath in loadSkin, and the getters
 * consult them before the app's resources.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.torbedor.iReader.app.ImageCache;

import java.util.HashMap;

/**
 * Colours and bitmaps of the app's look: those the active skin gives (by resource entry name),
 * else the app's own resources.
 */
public abstract class ThemeHelper {
    protected final Resources res;
    protected final HashMap<String, Integer> colors = new HashMap<String, Integer>();
    protected String skinPath;

    protected ThemeHelper(Context context) {
        res = context.getResources();
    }

    public int getColor(int colorRes) {
        // The key is the resource's entry name, so a skin overrides a colour by using that same
        // name.
        Integer c = colors.get(res.getResourceEntryName(colorRes));
        return c != null ? c.intValue() : res.getColor(colorRes);
    }

    public Bitmap getBitmap(int drawableRes) {
        // With no skin loaded, or no matching png, the bitmap comes from the app's drawable
        // resource.
        Bitmap b = skinPath == null ? null
                : ImageCache.getInstance().getBitmap(skinPath + res.getResourceEntryName(drawableRes) + ".png", null);
        return b != null ? b : ImageCache.getInstance().getBitmap(drawableRes, null);
    }

    public abstract void loadSkin(String name);

    public abstract boolean isSkinExists(String name);
}
