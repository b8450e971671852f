/*
 * Value listener for PopFont: only the final value counts, stored as the owner's font size and
 * reported to the font size listener if one is set; values during dragging are ignored.
 */
package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.View.box.listener.ValueChangeListener;

final class FontSizeListener implements ValueChangeListener {
    final PopFont owner;

    FontSizeListener(PopFont popFont) {
        owner = popFont;
    }

    @Override
    public final void onValueChanged(int size) {
        owner.fontSize = size;
        if (owner.fontSizeListener != null) {
            owner.fontSizeListener.onFontSizeChanged(owner.fontSize);
        }
    }

    @Override
    public final void onValueChanging(int size) {
    }
}
