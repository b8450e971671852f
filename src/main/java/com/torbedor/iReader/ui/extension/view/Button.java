package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button that can tell its size before it is laid out, e.g. to place a pop-up holding it.
 */
public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getBtnWid() {
        measure(0, 0);
        return getMeasuredWidth();
    }

    public final int getBtnHei() {
        measure(0, 0);
        return getMeasuredHeight();
    }
}
