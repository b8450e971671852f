package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.AppUtil;

/** Sizes in pixels: the screen, and the display (the PDF reader's page area: the whole screen). */
final class PageMetrics {
    static int getScreenWidth() {
        return AppUtil.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight() {
        return AppUtil.getResources().getDisplayMetrics().heightPixels;
    }

    static int getDisplayWidth() {
        return getScreenWidth();
    }

    static int getDisplayHeight() {
        return getScreenHeight();
    }

    /** Upright display: pages fill its width. */
    static boolean isFitWidthMode() {
        return getDisplayWidth() < getDisplayHeight();
    }
}
