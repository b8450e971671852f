package com.torbedor.iReader.read.Core.Class;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The character style of a styled text run: bold (spacing flag), italic (border flag), underline
 * (margin flag), a size step, a text colour and a font file. apply derives the run's paint.
 */
public final class FontSpec {
    private boolean spacingEnabled;
    private boolean borderEnabled;
    private boolean marginEnabled;
    private float lineSpacing;
    private int spacing;
    private int indent;
    private Typeface typeface;
    /** Reused by every apply that takes this spec as its base. */
    private Paint paint;

    public final void setSpacingEnabled(boolean enabled) {
        spacingEnabled = enabled;
    }

    public final void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
    }

    public final void setMarginEnabled(boolean enabled) {
        marginEnabled = enabled;
    }

    /** Size step: 0.5 draws the run at 1.5 times the page text size. */
    public final void setLineSpacing(float step) {
        lineSpacing = step;
    }

    /** Background colour of the run. */
    public final void setSpacing(int color) {
        spacing = color;
    }

    /** Text colour of the run. */
    public final void setIndent(int color) {
        indent = color;
    }

    /** Font file of the run; a file that does not load leaves the page font. */
    public final void setSource(String path) {
        try {
            typeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            typeface = null;
        }
    }

    /**
     * Copies paint into base's shared paint and applies this style to it. The result stays valid
     * until the next apply on the same base.
     */
    public final Paint apply(FontSpec base, Paint paint) {
        if (base.paint == null) base.paint = new Paint();
        Paint p = base.paint;
        p.set(paint);
        if (spacingEnabled) p.setFakeBoldText(true);
        if (borderEnabled) p.setTextSkewX(-0.25f);
        if (marginEnabled) p.setUnderlineText(true);
        if (lineSpacing != 0) p.setTextSize(paint.getTextSize() * (1 + lineSpacing));
        if (indent != 0) p.setColor(indent);
        if (typeface != null) p.setTypeface(typeface);
        return p;
    }
}
