package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Color;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Skins installed as folders in the skin dir: colors.properties (entry name = #colour) and
 * entry-name.png drawables. The default skin is the app's own look.
 */
public class SkinThemeHelper extends ThemeHelper {
    private final String defaultName;

    public SkinThemeHelper(String defaultName, Context context) {
        super(context);
        this.defaultName = defaultName;
    }

    /** Unpacks a skin zip into dir/name/. */
    public static boolean install(File zip, String dir, String name) {
        return new ZipUtil().unzip(zip.getPath(), dir + name + "/");
    }

    @Override
    public boolean isSkinExists(String name) {
        return name != null && new File(AppPaths.getSkinDir() + name).isDirectory();
    }

    /** An unknown name, or the default one, gives the app's own look. */
    @Override
    public synchronized void loadSkin(String name) {
        colors.clear();
        skinPath = null;
        if (name == null || name.equals(defaultName) || !isSkinExists(name)) {
            return;
        }
        skinPath = AppPaths.getSkinDir() + name + "/";
        Properties p = new Properties();
        try {
            FileInputStream in = new FileInputStream(skinPath + "colors.properties");
            p.load(in);
            in.close();
        } catch (Exception e) {
            // a skin without colours
        }
        for (String key : p.stringPropertyNames()) {
            try {
                colors.put(key, Color.parseColor(p.getProperty(key).trim()));
            } catch (IllegalArgumentException e) {
                // not a colour
            }
        }
    }
}
