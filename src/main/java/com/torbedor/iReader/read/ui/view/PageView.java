package com.torbedor.iReader.read.ui.view;

import android.graphics.Canvas;

/** The view that shows the reading page; selection painting asks it to redraw. */
public interface PageView {
    void refresh();

    /** Draws the current page with the selection overlay onto canvas. */
    void drawOverlay(Canvas canvas);
}
