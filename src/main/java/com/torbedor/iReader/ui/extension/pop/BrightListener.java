/*
 * Selection listener for PopBright: when a view is selected, its value becomes the owner's
 * brightness and is reported to the brightness listener if one is set; plain value selections are
 * ignored.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.View.box.listener.SelectionListener;

final class BrightListener implements SelectionListener {
    final PopBright owner;
    
    BrightListener(PopBright popBright){
        owner = popBright;
    }
    
    @Override
    public final void onValueSelected(int value) {}
    
    @Override
    public final void onViewSelected(View view, int value) {
        owner.brightness = value;
        if (owner.brightnessListener != null) {
            owner.brightnessListener.onBrightnessChanged(owner.brightness);
        }
    }
}
