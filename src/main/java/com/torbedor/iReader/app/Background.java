package com.torbedor.iReader.app;

/** A background that ImageCache builds through its creator and keeps under a key. */
public final class Background {
    final BitmapCreator creator;

    public Background(BitmapCreator creator) {
        this.creator = creator;
    }
}
