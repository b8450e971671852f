package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.DeviceInfo;

/** Sizes in pixels of the display (the PDF reader's page area: the whole screen). */
final class PageMetrics {
    static int getDisplayWidth() {
        return DeviceInfo.getScreenWidth();
    }

    static int getDisplayHeight() {
        return DeviceInfo.getScreenHeight();
    }

    /** Upright display: pages fill its width. */
    static boolean isFitWidthMode() {
        return getDisplayWidth() < getDisplayHeight();
    }
}
