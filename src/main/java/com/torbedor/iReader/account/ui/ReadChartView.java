/*
 * Draws one bar of the reading chart into the fixed rect given by its creator, with the value
 * centred above the bar and the label centred below it in gray. The view fills its parent, so rect
 * is in the parent's coordinates, and ExpReadRelativeLayout shifts the whole view sideways to
 * place the column.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.util.ScreenUtil;

/** One column of the reading chart: the bar in rect, its value above and its label below. */
public class ReadChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final String label;
    private final String value;
    private final RectF rect;

    public ReadChartView(Context context, int color, String label, String value, RectF rect) {
        super(context);
        this.color = color;
        this.label = label;
        this.value = value;
        this.rect = rect;
        paint.setTextSize(ScreenUtil.dipToPixel(context, 13));
        paint.setTextAlign(Paint.Align.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawText places text by its baseline, so the value sits 6 dp above the bar's top, and
        // the label is lowered by one text height plus the gap to clear the bar's bottom.
        int gap = ScreenUtil.dipToPixel(getContext(), 6);
        // The colour is set again on each draw because the previous draw left the paint gray.
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        canvas.drawText(value, rect.centerX(), rect.top - gap, paint);
        paint.setColor(Color.GRAY);
        canvas.drawText(label, rect.centerX(), rect.bottom + gap + paint.getTextSize(), paint);
    }
}
