package com.torbedor.iReader.read.ui;

/** Told the size of the page surface whenever it changes. */
public interface SurfaceSizeListener {
    void onSurfaceSizeChanged(int width, int height);
}
