package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.AppUtil;

/** Sizes in pixels of the display (the PDF reader's page area: the whole screen). */
final class PageMetrics {
    static int getDisplayWidth() {
        return AppUtil.getResources().getDisplayMetrics().widthPixels;
    }

    static int getDisplayHeight() {
        return AppUtil.getResources().getDisplayMetrics().heightPixels;
    }

    /** Upright display: pages fill its width. */
    static boolean isFitWidthMode() {
        return getDisplayWidth() < getDisplayHeight();
    }
}
