/*
 * Touch listener that BottomMenuPop installs on itself; onTouch returns false, so touches are not
 * consumed and continue to the normal view handling.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;

final class BottomTouchListener implements View.OnTouchListener {
    final BottomMenuPop owner;
    
    BottomTouchListener(BottomMenuPop bottomMenuPop){
        owner = bottomMenuPop;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
