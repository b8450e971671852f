/*
 * GestureDetector subclass that keeps a reference to its owning SlideMenu_EX and hands each touch
 * event straight to the standard detector.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlideGestureDetector extends GestureDetector {
    final SlideMenu_EX menu;

    public SlideGestureDetector(SlideMenu_EX menu, OnGestureListener listener) {
        super(listener);
        this.menu = menu;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
