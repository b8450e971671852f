/*
 * Handles a tap on a style-tag view: the StyleItem in the view's tag is applied with selectTag and
 * then reported to the listener with code 2, while a style click reports code 1.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.read.style.StyleItem;

final class PopReadStyleTagClickListener implements View.OnClickListener {

    final PopReadStyle style;

    PopReadStyleTagClickListener(PopReadStyle style) {
        this.style = style;
    }

    @Override
    public final void onClick(View v) {
        StyleItem tag = (StyleItem) v.getTag();
        this.style.selectTag(tag);
        if (this.style.listener != null) {
            this.style.listener.onStyleChanged(tag, 2);
        }
    }
}
