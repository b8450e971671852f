/*
 * Classifies the screen by its physical diagonal in inches.
 */
package com.torbedor.iReader.app;

import android.util.DisplayMetrics;

/** Screen class by diagonal: phone, 7 inch or 10 inch tablet. */
public enum ScreenInfo {
    THREE, SEVEN, TEN;

    public static ScreenInfo getScreenSize() {
        DisplayMetrics dm = AppUtil.getResources().getDisplayMetrics();
        double w = dm.widthPixels / dm.xdpi, h = dm.heightPixels / dm.ydpi;
        double inches = Math.sqrt(w * w + h * h);
        // E.g. 1200x1920 px at 320 dpi gives 3.75 by 6 inches, a diagonal of about 7.1, so SEVEN.
        return inches >= 9 ? TEN : inches >= 6.5 ? SEVEN : THREE;
    }
}
