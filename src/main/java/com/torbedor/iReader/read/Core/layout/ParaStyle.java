/*
 * Stores one paragraph style. Margins, paddings, line height and font size are kept in unscaled
 * units and returned multiplied by the current scale; the style also holds colors, flags, a
 * timestamp and a font name. Styles link through next into a chain that Layouter scales and
 * TextBlock sums. Setters take raw bytes and divide them by ten, so byte 25 becomes 2.5 and, at
 * scale 2, the getter returns 5.0.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Rect;

public final class ParaStyle {
    public ParaStyle next;
    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private float marginBottom;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    /**
     * Stays 0 until setScale runs, so every scaled getter returns 0 before then.
     */
    private float scale;
    private int color;
    private long timestamp;
    private String fontName;
    private int flags;
    private int backgroundColor;
    private int lineSpacing;
    private float lineHeight;
    private float fontSize;
    public TextStyleFlags style;
    public Rect bounds;

    
    public ParaStyle(TextStyleFlags style) {
        // Line height and font size start at -1, so their getters return minus the scale until a
        // setter runs, e.g. -2.0 at scale 2.
        lineHeight = -1.0f;
        fontSize = -1.0f;
        this.style = style;
        this.bounds = new Rect();
    }

    public final float getMarginLeft() {
        return this.marginLeft * this.scale;
    }

    public final void setMarginLeft(byte b) {
        // Java bytes are signed, so source values above 127 arrive negative, e.g. byte -6 gives
        // -0.6.
        marginLeft = b / 10.0f;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    // colors without an alpha part become fully opaque
    public final void setColor(int color) {
        // -16777216 is the alpha mask 0xFF000000, so 0x123456 becomes 0xFF123456 while 0x80123456
        // is kept as it is.
        this.color = ((-16777216) & color) == 0 ? color | (-16777216) : color;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final float getMarginRight() {
        return this.marginRight * this.scale;
    }

    public final void setMarginRight(byte b) {
        this.marginRight = b / 10.0f;
    }

    public final void setBackgroundColor( int color) {
        // Unlike setColor, this always forces the alpha byte to 0xFF, so any alpha passed in is
        // overwritten.
        this.backgroundColor = color | (-16777216);
    }

    public final float getMarginTop() {
        return this.marginTop * this.scale;
    }

    public final void setMarginTop(byte b) {
        this.marginTop = b / 10.0f;
    }

    public final float getMarginBottom() {
        return this.marginBottom * this.scale;
    }

    public final void setMarginBottom(byte b) {
        this.marginBottom = b / 10.0f;
    }

    public final float getPaddingLeft() {
        return this.paddingLeft * this.scale;
    }

    public final void setPaddingLeft(byte b) {
        this.paddingLeft = b / 10.0f;
    }

    public final float getPaddingRight() {
        return this.paddingRight * this.scale;
    }

    public final void setPaddingRight(byte b) {
        this.paddingRight = b / 10.0f;
    }

    public final float getPaddingTop() {
        return this.paddingTop * this.scale;
    }

    public final void setPaddingTop(byte b) {
        this.paddingTop = b / 10.0f;
    }

    public final float getPaddingBottom() {
        return this.paddingBottom * this.scale;
    }

    public final void setPaddingBottom(byte b) {
        this.paddingBottom = b / 10.0f;
    }

    public final float getLineHeight() {
        return this.lineHeight * this.scale;
    }

    public final void setLineHeight( byte b) {
        this.lineHeight = b / 10.0f;
    }

    public final float getFontSize() {
        return this.fontSize * this.scale;
    }

    public final void setFontSize(byte b) {
        this.fontSize = b / 10.0f;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setFlags(byte flags) {
        // The signed byte widens to int with sign extension, so byte -1 is stored as -1, not 255.
        this.flags = flags;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setLineSpacing(byte b) {
        // Integer division truncates toward zero and the result is never scaled, e.g. byte 25
        // gives 2 and byte -15 gives -1.
        this.lineSpacing = b / 10;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final String getFontName() {
        return this.fontName;
    }
}
