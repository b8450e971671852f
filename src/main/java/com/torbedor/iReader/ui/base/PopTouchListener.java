package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;

/** Feeds a popup window's touches to its handleTouchEvent; the touch goes on as usual. */
final class PopTouchListener implements View.OnTouchListener {
    final TouchPopupWindow window;

    PopTouchListener(TouchPopupWindow window) {
        this.window = window;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        window.handleTouchEvent(event);
        return false;
    }
}
