/*
 * Closes the class window on a single tap outside its panel: the tap point is checked against the
 * popup's bounds, and a tap inside leaves the window open.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A tap outside the class panel closes the class window. */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ClassPopup popup;

    GestureListener(ClassPopup popup, byte unused) {
        this.popup = popup;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Claiming the down event makes the detector's onTouchEvent return true, so the touch
        // listener keeps getting the gesture through to tap-up.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (!popup.bounds.contains((int) e.getX(), (int) e.getY())) {
            popup.dismiss();
        }
        return true;
    }
}
