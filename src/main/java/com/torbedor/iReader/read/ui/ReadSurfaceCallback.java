package com.torbedor.iReader.read.ui;

import android.view.SurfaceHolder;

/** The page surface of the TXT reader: each new size goes to the reader, which lays out and draws. */
final class ReadSurfaceCallback implements SurfaceHolder.Callback {
    final SurfaceSizeListener listener;

    ReadSurfaceCallback(SurfaceSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        listener.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
