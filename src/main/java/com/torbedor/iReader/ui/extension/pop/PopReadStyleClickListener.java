/*
 * Handles a tap on a style view: the StyleItem in the view's tag is applied with selectStyle and
 * then reported to the listener with code 1, while the tag listener reports code 2.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.read.style.StyleItem;

final class PopReadStyleClickListener implements View.OnClickListener {

    final PopReadStyle style;

    PopReadStyleClickListener(PopReadStyle style) {
        this.style = style;
    }

    @Override
    public final void onClick(View v) {
        StyleItem tag = (StyleItem) v.getTag();
        this.style.selectStyle(tag);
        if (this.style.listener != null) {
            this.style.listener.onStyleChanged(tag, 1);
        }
    }
}
