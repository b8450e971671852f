/*
 * Returns how many pointers a touch event carries, used for pinch detection.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

final class MotionUtil {
    static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }
}
