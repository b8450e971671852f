/*
 * Abstract base for layout elements anchored at a source offset. Subclasses must supply layout,
 * visibility, spacer, style and color. Every other getter returns a neutral default: no margins,
 * spacing or indent, line spacing -1, alignment none, and null font, protocol and label. A
 * subclass overrides a getter only when it carries that property.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

public abstract class Element {
    /**
     * Source position of the element, public and mutable; StyledElement passes it through
     * TextElement2's constructor.
     */
    public long offset;

    /**
     * Returns how much input was consumed; TextElement2 also advances region.offset.
     */
    public abstract int layout(PageLayoutController layoutController, ChapterLocation region, String html, int current);

    public abstract boolean isHidden();

    public abstract boolean isSpacer();

    public abstract StyleFlags getStyle();

    public abstract int getColor();

    public boolean isBold() {
        return false;
    }

    public boolean isItalic() {
        return false;
    }

    public boolean isNewLine() {
        return false;
    }

    public String getFontName() {
        return null;
    }

    public String getProtocol() {
        return null;
    }

    public Alignment getAlign() {
        return Alignment.none;
    }

    public float getLeftMargin() {
        return 0.0f;
    }

    public float getRightMargin() {
        return 0.0f;
    }

    public float getTopMargin() {
        return 0.0f;
    }

    public float getBottomMargin() {
        return 0.0f;
    }

    public int getSpacing() {
        return 0;
    }

    public float getLineSpacing() {
        return -1.0f;
    }

    public int getIndent() {
        return 0;
    }

    public String getLabel() {
        return null;
    }

    public Element(long offset) {
        this.offset = offset;
    }
}
