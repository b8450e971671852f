/*
 * Abstract laid-out piece of text that measures, draws and reports its size and break properties.
 * Its line, chapter and label come from the Layouter in style, so that field must be set before
 * getLineCount, getBreakCount or getText is called. The remaining defaults return null or none, or
 * do nothing.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;

import java.io.InputStream;

public abstract class TextPiece {
    public float left;
    public float top;
    public Layouter style;
    protected float scale;
    protected float baseline;

    public abstract boolean isLastInLine();

    public abstract boolean isSplittable();

    public abstract int getCharCount(boolean isBackward, TextSource provider);

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract Highlight measure(Paint paint, Rect bounds, TextSource provider);

    public abstract Highlight measure(Paint paint, LineBounds selection, TextSource provider);

    public abstract void draw(Canvas canvas, Paint paint, float x, float y);

    public abstract boolean isInline();

    public abstract boolean isMergeable();

    public abstract boolean isBreakable();

    public int getLineCount() {
        // Reads through style.region, so a null style or region throws NullPointerException.
        return this.style.region.line;
    }

    public int getBreakCount() {
        // Returns the chapter number of the region, not a count of breaks.
        return this.style.region.chapter;
    }

    public void onScaleChanged(float scale) {
    }

    public String getText() {
        return style.element.getLabel();
    }

    public String getLink() {
        return null;
    }

    public InputStream openStream() {
        return null;
    }

    public Alignment getAlign() {
        return Alignment.none;
    }
}
