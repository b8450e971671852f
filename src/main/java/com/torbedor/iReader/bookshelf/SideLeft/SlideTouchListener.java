/*
 * Touch listener that passes each event on the menu to its gesture detector and always returns
 * true, so the menu consumes every touch.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.MotionEvent;
import android.view.View;

final class SlideTouchListener implements View.OnTouchListener {
    final SlideMenu_EX menu;

    SlideTouchListener(SlideMenu_EX menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.menu.gestureDetector.onTouchEvent(event);
        return true;
    }
}
