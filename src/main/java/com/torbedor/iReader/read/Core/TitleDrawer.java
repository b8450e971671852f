/*
 * Draws a status bar label at a horizontal anchor, placing it vertically within a height from the
 * owner's text metrics and cutting it short with ".." when its measured bounds are wider than
 * maxWidth.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TitleDrawer {

    final StatusBarBase owner;

    Rect textBounds;

    public TitleDrawer(StatusBarBase owner) {
        this.owner = owner;
        this.textBounds = new Rect();
    }

    public final void drawText(Canvas canvas, Paint paint, int startX, int maxWidth,
                           int height, String text, Paint.Align align,
                           Paint.Align alignV) {
        float left = 0.0F;
        float y;
        float x;

        if (text != null) {
            x = startX;
            paint.setTextAlign(align);

            paint.getTextBounds(text, 0, text.length(), this.textBounds);
            // vertical placement of the text within the given height
            if (alignV == Paint.Align.LEFT) {
                left = 0;
            } else if (alignV == Paint.Align.CENTER) {
                left = (height - this.owner.textHeight) / 2.0F;
            } else if (alignV == Paint.Align.RIGHT) {
                left = height - this.owner.textHeight;
            }
            // Moves from the top of the text box to the baseline by subtracting textBottom.
            y = left + this.owner.textHeight - this.owner.textBottom;

            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);

            // Sums per-character widths, truncating to int at each step, until maxWidth is
            // reached, then keeps the characters before the one before that: widths of 10 and
            // maxWidth 35 stop at index 3 and keep two characters plus "..".
            if (this.textBounds.width() > maxWidth) {
                int sum = 0;
                int pos = 0;

                for (; pos < widths.length; pos++) {
                    float w = widths[pos];
                    sum = (int) (sum + w);
                    if (sum >= maxWidth)
                        break;
                }

                pos -= 1;
                // A first character alone at least maxWidth wide leaves only "..".
                if (pos < 0)
                    text = "..";
                else {
                    text = text.substring(0, pos);
                    text = text + "..";
                }
            }
            canvas.drawText(text, x, y, paint);
        }

    }

}
