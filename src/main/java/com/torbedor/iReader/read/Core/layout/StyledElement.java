/*
 * TextElement2 variant whose bold flag comes from the block-break test of the given StyleFlags,
 * and whose getStyle returns those stored flags instead of building new ones.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

class StyledElement extends TextElement2 {
    protected StyleFlags style;

    public StyledElement(StyleFlags style, long offset, int color) {
        super(style.isBlockBreak(), offset, color);
        this.style = style;
    }

    @Override
    public final StyleFlags getStyle() {
        return this.style;
    }

    @Override
    public Alignment getAlign() {
        return Alignment.none;
    }
}
