package com.torbedor.iReader.app;

import android.graphics.Bitmap;
import android.util.LruCache;

/** ImageCache's store, sized in bytes. */
final class BitmapLru extends LruCache<String, Bitmap> {
    BitmapLru(int maxBytes) {
        super(maxBytes);
    }

    /** From the dimensions, which stay when a caller recycles the bitmap (its byte count drops to 0). */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getWidth() * value.getHeight() * 4;
    }
}
