package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Themed image button of the title bars; it dims while pressed.
 */
public class ImageView_EX_TH extends ImageView_TH {
    public ImageView_EX_TH(Context context) {
        super(context);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(isPressed() ? 128 : 255);
    }
}
