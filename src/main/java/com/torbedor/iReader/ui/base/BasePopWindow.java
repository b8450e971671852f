package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;

/** A focusable TouchPopupWindow whose touches reach onTouchEvent. */
public abstract class BasePopWindow extends TouchPopupWindow {

    public BasePopWindow(View view, char marker) {
        super(view);
    }

    public abstract void onTouchEvent(MotionEvent event);

    @Override
    public final void handleTouchEvent(MotionEvent event) {
        onTouchEvent(event);
    }
}
