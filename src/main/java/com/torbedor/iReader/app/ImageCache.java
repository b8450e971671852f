package com.torbedor.iReader.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;

/**
 * Bitmaps decoded once and kept (LRU, an eighth of the heap): by resource id, file path or key.
 * A kept bitmap that a caller recycled is decoded again. The load* members decode without keeping.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache = new BitmapLru((int) (Runtime.getRuntime().maxMemory() / 8));

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private Bitmap cached(String key) {
        Bitmap b = cache.get(key);
        return b == null || b.isRecycled() ? null : b;
    }

    private Bitmap keep(String key, Bitmap b) {
        if (b != null) {
            cache.put(key, b);
        }
        return b;
    }

    public Bitmap getBitmap(int resId, BitmapFactory.Options options) {
        Bitmap b = cached("res:" + resId);
        return b != null ? b : keep("res:" + resId, loadResourceBitmap(resId, options));
    }

    public Bitmap getBitmap(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        Bitmap b = cached(path);
        return b != null ? b : keep(path, loadBitmap(path, options));
    }

    public Bitmap getBitmap(Background background, String key) {
        Bitmap b = cached(key);
        return b != null ? b : keep(key, background.creator.buildBackground());
    }

    public Bitmap getBitmap(InputStream in, String key) {
        Bitmap b = cached(key);
        return b != null ? b : keep(key, BitmapFactory.decodeStream(in));
    }

    /** A path under /res/ is a resource packed with the app (e.g. /res/raw/x.png). */
    public Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        if (path != null && path.startsWith("/res/")) {
            InputStream in = ImageCache.class.getResourceAsStream(path);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }

    public Bitmap loadResourceBitmap(int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(AppUtil.getResources(), resId, options);
    }

    /** Decodes the stream's bounds (and type) into options. */
    public BitmapFactory.Options loadBounds(InputStream in, String key, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return options;
    }

    public void clear() {
        cache.evictAll();
    }
}
