/*
 * A non-inline TextPiece that draws a horizontal line as wide as its set width. The width and
 * height given to setWidth and setHeight live in the inherited scale and baseline fields. It
 * cannot be split or broken but can be merged, and both measure methods return no highlight.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.TextSource;

final class UnderlineElement extends TextPiece {
    public UnderlineElement(Layouter style) {
        super();
        this.style = style;
    }

    @Override
    public final float getWidth() {
        return this.scale;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final boolean isSplittable() {
        return false;
    }

    @Override
    public final boolean isBreakable() {
        return false;
    }

    @Override
    public final boolean isLastInLine() {
        return false;
    }

    @Override
    public final boolean isMergeable() {
        return true;
    }

    @Override
    public final float getHeight() {
        return this.baseline;
    }

    @Override
    public final int getCharCount(boolean counted, TextSource source) {
        // Counts the element's getColor value only when counted is true, otherwise zero.
        return !counted ? 0 : this.style.element.getColor();
    }

    @Override
    public final Highlight measure(Paint paint, Rect rect, TextSource source) {
        return null;
    }

    @Override
    public final Highlight measure(Paint paint, LineBounds bounds, TextSource source) {
        return null;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, float x, float y) {
        Layouter style = this.style;
        // The line sits half the height above y; e.g. y 100 and height 20 draw the line at 90.
        float lineY = y - this.baseline / 2f;
        canvas.drawLine(x, lineY, x + this.scale, lineY, paint);
    }

    public final void setWidth(float width) {
        this.scale = width;
    }

    public final void setHeight(float height) {
        this.baseline = height;
    }
}
