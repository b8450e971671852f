package com.torbedor.iReader.app;

import android.graphics.Bitmap;
import android.util.LruCache;

/** ImageCache's store, sized in bytes. */
final class BitmapLru extends LruCache<String, Bitmap> {
    BitmapLru(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
