/*
 * Passes the view to the focusable TouchPopupWindow constructor. marker only tells this
 * constructor apart.
 */
package com.torbedor.iReader.ui.base;

import android.view.View;

/** A focusable TouchPopupWindow. */
public abstract class BasePopWindow extends TouchPopupWindow {

    public BasePopWindow(View view, char marker) {
        super(view);
    }
}
