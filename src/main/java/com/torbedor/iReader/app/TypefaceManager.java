/*
 * Resolves a font name or a file path to a Typeface and caches each successful load under the name
 * asked for, so later calls skip the disk; one shared instance serves every caller, and lookups
 * synchronize on it.
 */
package com.torbedor.iReader.app;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.torbedor.iReader.read.font.FontParser;

import java.io.File;
import java.util.HashMap;

/** Typefaces by font name (as FontParser reads it from the files in the font dir) or by file path. */
public final class TypefaceManager {
    private static final TypefaceManager instance = new TypefaceManager();
    private final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static TypefaceManager getInstance() {
        return instance;
    }

    /** Null when no font has this name. */
    public synchronized Typeface getTypeface(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Typeface tf = fonts.get(name);
        if (tf == null) {
            File file = new File(name);
            // A name that is not an existing file is taken as a font name: files in the font dir
            // are parsed until one reports that name.
            if (!file.isFile()) {
                file = null;
                File[] files = new File(AppPaths.getFontDir()).listFiles();
                // Stops at the first match; listFiles gives null when the font dir is missing, so
                // the loop is skipped.
                for (int i = 0; files != null && i < files.length && file == null; i++) {
                    try {
                        if (name.equals(new FontParser().getFontName(files[i].getPath()))) {
                            file = files[i];
                        }
                    } catch (Exception e) {
                        // not a font file
                    }
                }
            }
            try {
                tf = file == null ? null : Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                tf = null;
            }
            // Failures are not cached, so an unknown name rescans the font dir on every call.
            if (tf != null) {
                fonts.put(name, tf);
            }
        }
        return tf;
    }
}
