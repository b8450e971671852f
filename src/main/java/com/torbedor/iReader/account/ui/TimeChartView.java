/*
 * Draws the hourly reading chart in a view of the given pixel size. It draws 8 gray grid lines,
 * then hour labels from 0:00 to 24:00 under the baseline, then one bar for each entry of timeData.
 * The caller supplies all geometry in pixels, and the bars are scaled so that the busiest hour
 * reaches the height at space.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.util.ScreenUtil;

/**
 * 阅读时间分析: the hours of the day (4 columns of 6 hours from left to right) against the time
 * read in each hour, in 7 rows from baseLine up to space.
 */
public class TimeChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float columnWidth;
    private final float rowHeight;
    private final int left;
    private final int baseLine;
    private final int right;
    private final int space;
    private final int[] timeData;

    public TimeChartView(Context context, int width, int height, float columnWidth, float rowHeight, int left,
            int baseLine, int right, int space, int[] timeData) {
        super(context);
        this.columnWidth = columnWidth;
        this.rowHeight = rowHeight;
        this.left = left;
        this.baseLine = baseLine;
        this.right = right;
        this.space = space;
        this.timeData = timeData;
        paint.setTextSize(ScreenUtil.dipToPixel(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        // row runs from 0 to 7 inclusive, which gives 8 lines bounding 7 rows, the lowest on
        // baseLine.
        for (int row = 0; row <= 7; row++) {
            canvas.drawLine(left, baseLine - row * rowHeight, right, baseLine - row * rowHeight, paint);
        }
        paint.setColor(Color.GRAY);
        for (int column = 0; column <= 4; column++) {
            // Five labels mark the column edges: 0:00 at left, and 24:00 at left plus four column
            // widths, 1.5 text heights under the baseline.
            canvas.drawText(column * 6 + ":00", left + column * columnWidth, baseLine + paint.getTextSize() * 1.5f, paint);
        }
        // max starts at 1, so a day with every hour at 0 draws flat bars instead of dividing by
        // zero.
        int max = 1;
        for (int seconds : timeData) {
            max = Math.max(max, seconds);
        }
        // Each column covers six hours, so one hour takes a sixth of a column, and each bar fills
        // the middle 60% of its hour slot, from 0.2 to 0.8.
        float hourWidth = columnWidth / 6;
        paint.setColor(0xff5ae8ef);
        for (int hour = 0; hour < timeData.length; hour++) {
            float x = left + hour * hourWidth;
            // The height is proportional to the busiest hour: with baseLine 300, space 60 and an
            // hour at half the maximum, the bar's top is 300 - 240 * 0.5 = 180.
            canvas.drawRect(x + hourWidth * 0.2f, baseLine - (baseLine - space) * timeData[hour] / (float) max,
                    x + hourWidth * 0.8f, baseLine, paint);
        }
    }
}
