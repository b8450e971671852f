package com.torbedor.iReader.bookshelf.Class;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the class window outside its rows go to its gesture detector. */
final class PopupTouchListener implements View.OnTouchListener {
    final ClassPopup popup;

    PopupTouchListener(ClassPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return popup.gestureDetector.onTouchEvent(event);
    }
}
