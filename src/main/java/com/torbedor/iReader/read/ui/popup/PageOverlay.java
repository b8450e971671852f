package com.torbedor.iReader.read.ui.popup;

import android.graphics.Canvas;

/** Something drawn over a page in place of its text, with the page info shown in its header. */
public interface PageOverlay {
    void draw(Canvas canvas);

    String getPageInfo();
}
