/*
 * Popup window around a given view that dismisses itself on the first touch-down it receives while
 * showing.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.ui.base.TouchPopupWindow;

/**
 * 按下时关闭的弹出界面
 * 
 */
public final class DismissOnTouchPop extends TouchPopupWindow {
    
    /**
     * @param view
     *            弹出的视图
     */
    public DismissOnTouchPop(View view) {
        super(view, (byte) 0);
        
        // -1 selects the platform's default window animation.
        setAnimationStyle(-1);
    }
    
    @Override
    public final void handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN closes the window; the isShowing check keeps a hidden window from being
        // dismissed again.
        if (isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
    }
    
}
