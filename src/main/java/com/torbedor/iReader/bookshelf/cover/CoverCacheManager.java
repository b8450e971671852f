/*
 * Keeps decoded cover bitmaps in one static map keyed by cover file path. Every access is
 * synchronized, so threads share it. Entries stay until clearCache empties the whole map.
 */
package com.torbedor.iReader.bookshelf.cover;

import android.graphics.Bitmap;

import java.util.HashMap;

/** The decoded shelf covers, by cover file path. */
public final class CoverCacheManager {
    private static final HashMap<String, Bitmap> covers = new HashMap<String, Bitmap>();

    public static synchronized Bitmap get(String key) {
        // A null key, meaning a book with no cover file, always misses.
        return key == null ? null : covers.get(key);
    }

    public static synchronized void put(String key, Bitmap bitmap) {
        covers.put(key, bitmap);
    }

    public static synchronized void clearCache() {
        covers.clear();
    }
}
