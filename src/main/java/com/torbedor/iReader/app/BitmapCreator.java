package com.torbedor.iReader.app;

import android.graphics.Bitmap;

/** Builds a bitmap on demand, e.g. the page background. */
public interface BitmapCreator {
    Bitmap buildBackground();
}
