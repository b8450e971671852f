package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window that hands every touch to handleTouchEvent. (View) is focusable, (View, byte)
 * is not; a click on the content view dismisses it unless onClick is overridden.
 */
public abstract class TouchPopupWindow extends PopupWindow implements View.OnClickListener {

    public TouchPopupWindow(View view) {
        this(view, true);
    }

    public TouchPopupWindow(View view, byte marker) {
        this(view, false);
    }

    private TouchPopupWindow(View view, boolean focusable) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        setOutsideTouchable(true);
        setTouchInterceptor(new PopTouchListener(this));
        view.setOnClickListener(this);
    }

    public abstract void handleTouchEvent(MotionEvent event);

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
