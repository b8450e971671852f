/*
 * Draws a filled circle in its colour, centred and sized to the view's smaller side. When checked,
 * it also draws a ring near the edge. `setChecked` and `update` both request a redraw.
 */
package com.torbedor.iReader.ui.extension.pop.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A colour swatch; the checked one is drawn with a ring around it.
 */
public final class ColorItemView extends View {
    private final int color;
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorItemView(Context context, int color) {
        super(context);
        this.color = color;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public final void update() {
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // `ring` is 3 dp in pixels. The fill is inset by two ring widths, leaving a gap before the
        // ring.
        float ring = 3 * getResources().getDisplayMetrics().density;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // For a 60x60 view at density 2.0, `r` is 30 and `ring` is 6. The fill radius is 18, and
        // the stroke is centred at 27, covering 24..30 inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 2 * ring, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(0xFFFF8A00);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ring / 2, paint);
        }
    }
}
