/*
 * Wraps an ImageElement as an inline, splittable, mergeable TextPiece of fixed size. The width and
 * height given to the constructor are kept in the inherited scale and baseline fields and returned
 * by getWidth and getHeight. Drawing hands the image a rectangle whose bottom edge sits on the
 * baseline y. openStream builds a NativeBitmapRequest from the image source and the element
 * offset.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.JNI.NativeBitmapRequest;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.TextSource;

import java.io.InputStream;

final class ImageElement2 extends TextPiece {
    public ImageElement2(ImageElement image, float width, float height) {
        super();
        this.style = image;
        this.scale = width;
        this.baseline = height;
    }

    @Override
    public final float getWidth() {
        return this.scale;
    }

    @Override
    public final boolean isInline() {
        return true;
    }

    @Override
    public final boolean isSplittable() {
        return true;
    }

    @Override
    public final boolean isBreakable() {
        // Breakable only when the underlying element reports a font name.
        boolean breakable = this.style.element.getFontName() != null ? true : false;
        return breakable;
    }

    @Override
    public final boolean isLastInLine() {
        boolean lastInLine = this.style.element.isSpacer();
        return lastInLine;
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
        // Reports the element's getColor value only when counted is true, otherwise zero.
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

    /**
     * The rectangle runs from (x, y - height) to (x + width, y); e.g. x 10, y 100, width 50 and
     * height 40 give (10, 60, 60, 100). top and left record where it was drawn.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint, float x, float y) {
        ((ImageElement) this.style).draw(canvas, paint, new Rect(((int) x), ((int) (y - this.baseline)), ((int) (this.scale + x)), ((int) y)));
        this.top = y - this.baseline;
        this.left = x;
    }

    @Override
    public final InputStream openStream() {
        ImageElement image = (ImageElement) this.style;
        TextElement element = (TextElement) this.style.element;
        // Returns null when the image, its source or the element is missing.
        return image != null && image.source != null && element != null ? new NativeBitmapRequest(image.source, element.getOffset()) : null;
    }

    @Override
    public final Alignment getAlign() {
        return this.style.element.getAlign();
    }
}
