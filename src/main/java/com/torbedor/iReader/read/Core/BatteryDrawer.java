/*
 * Draws a status bar's battery indicator, either as text such as " | 57%" in the owner's
 * labelPaint or as an outlined body with a fill that shrinks with the charge and a small tip
 * beside it. The constructor converts every dip size to pixels once. The owner sets mode,
 * getIconWidth reports the width that mode needs, and drawIcon draws it. Each draw overwrites
 * bodyLeft and bounds.
 */
package com.torbedor.iReader.read.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.util.ScreenUtil;

public final class BatteryDrawer {
    /**
     * The mode field starts at 0, which matches neither constant; both methods test only for the
     * number mode, so 0 takes the drawn-icon path.
     */
    public static final int BATTERYMODE_NUMBRER = 2;
    public static final int BATTERYMODE_BITMAP = 1;

    /**
     * In number mode this supplies labelPaint, textHeight and textBottom.
     */
    final StatusBarBase owner;

    // body size of the battery, in pixels
    int bodyWidth;
    int bodyHeight;

    int spacing;

    int innerPadding;

    // the width and height of the battery top, of the part that looks like a
    // real battery, in pixels
    int tipWidth;
    int tipHeight;

    int strokeWidth;

    /**
     * Set on each drawIcon from the anchor and the alignment; with any alignment other than LEFT
     * or RIGHT it keeps the last value.
     */
    int bodyLeft;

    /**
     * Gap before the body when drawn left-aligned; it is counted in getIconWidth.
     */
    int leftMargin;

    int mode;

    /**
     * Replaced by a new Rect for each of the three shapes drawn.
     */
    Rect bounds;

    public BatteryDrawer(StatusBarBase owner) {
        this.owner = owner;
        this.bounds = new Rect();

        Context c = AppUtil.getAppContext();

        this.bodyWidth = ScreenUtil.dipToPixel(c, 14);
        this.bodyHeight = ScreenUtil.dipToPixel(c, 8);
        this.spacing = ScreenUtil.dipToPixel(c, 10);
        this.innerPadding = ScreenUtil.dipToPixel(c, 4);
        this.tipWidth = ScreenUtil.dipToPixel(c, 1);
        this.tipHeight = ScreenUtil.dipToPixel(c, 2);
        this.strokeWidth = ScreenUtil.dipToPixel(c, 1);
        this.leftMargin = ScreenUtil.dipToPixel(c, 3);
    }

    /**
     * Number mode measures " | 100%", the widest text it can show; otherwise it is tip + body +
     * margin, e.g. 2 + 28 + 6 = 36 px.
     */
    public final int getIconWidth() {
        if(mode == BATTERYMODE_NUMBRER) {
            Paint textPaint = owner.labelPaint;
            String sampleText = " | 100%";
            return (int)textPaint.measureText(sampleText);
        }
        return tipWidth + bodyWidth + leftMargin;
    }

    /**
     * top is used as the horizontal anchor and bottom as the height to centre within; percent is a
     * 0..1 fraction.
     */
    public final void drawIcon(Canvas canvas, Paint paint, int top, int bottom, float percent, Paint.Align align) {
        int a =0, b=0, c;
        int d;

        paint.setTextAlign(Paint.Align.LEFT);
        if(mode == BATTERYMODE_NUMBRER) {

            owner.labelPaint.setTextAlign(align);
            // Centres a box of textHeight in bottom, then moves to the baseline: bottom 40,
            // textHeight 20, textBottom 4 gives 10 + 20 - 4 = 26.
            float txtTop = (bottom - owner.textHeight) / 2.0F + owner.textHeight
                    - owner.textBottom;

            // The percentage is truncated, so 0.579 shows as 57.
            canvas.drawText(String.format(" | %d%%", Integer.valueOf((int) (100.0f * percent))), top, txtTop,
                    owner.labelPaint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // LEFT puts the body leftMargin to the right of the anchor; RIGHT makes the body plus
            // tip end at the anchor.
            if(align == Paint.Align.LEFT) {
                this.bodyLeft = top + this.leftMargin;
            } else if(align == Paint.Align.RIGHT) {
                this.bodyLeft = top - this.bodyWidth - this.tipWidth;
            }

            a = bodyLeft + this.bodyWidth;
            b = (bottom - this.bodyHeight) / 2;
            // Clamped so that a body taller than the height starts at the top instead of above it.
            if(b < 0) {
                b = 0;
            }
            c = b + this.bodyHeight;

            this.bounds = new Rect(this.bodyLeft, b, a, c);
            canvas.drawRect(this.bounds, paint);

            // the filled part shrinks with the remaining charge
            a--;
            // The fill's right edge starts one pixel in and moves left by the empty share of
            // bodyWidth - 4: bodyLeft 100, bodyWidth 28, percent 0.5 gives 127 - 12 = 115.
            a = (int) (a - (1.0f - percent) * (this.bodyWidth - 4));

            paint.setStyle(Paint.Style.FILL);
            // Inset 2 px on the left and top and 1 px at the bottom so the fill sits inside the
            // stroked outline.
            this.bounds = new Rect(this.bodyLeft + 2, b + 2, a, c - 1);
            canvas.drawRect(this.bounds, paint);

            // The tip starts one pixel past the body's right edge.
            a = this.bodyLeft + this.bodyWidth + 1;
            b = a + this.tipWidth;
            c = (bottom - this.tipHeight) / 2;
            if(c < 0) {
                c = 0;
            }
            // Taking the bottom edge as bottom - c centres the tip vertically, clamped at 0 like
            // the body.
            d = bottom - c;
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.bounds = new Rect(a, c, b, d);
            canvas.drawRect(this.bounds, paint);
        }
    }
}
