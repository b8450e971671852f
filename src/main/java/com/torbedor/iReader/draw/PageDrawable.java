package com.torbedor.iReader.draw;

import android.graphics.Canvas;

/** A picture drawn on the page between its background and its text. */
public interface PageDrawable {
    void draw(Canvas canvas);
}
