/*
 * Draws one filled circle of the type chart with the category name and its percent in white at the
 * centre. The view fills its parent, so the coordinates the creator gives are in the parent's
 * space. setShowMore adds a smaller third line from a string resource, for the circle that stands
 * for the remaining categories.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.util.ScreenUtil;

/** One reading category: a circle with its name and share; showMore marks the "other" circle. */
public class TypeChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int centerX;
    private final int centerY;
    private final int radius;
    private final int color;
    private final String name;
    private final String percent;
    private boolean showMore;

    public TypeChartView(Context context, int centerX, int centerY, int radius, int color, String name, String percent) {
        super(context);
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.color = color;
        this.name = name;
        this.percent = percent;
        paint.setTextAlign(Paint.Align.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShowMore() {
        showMore = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text size is 14 dp. The name's baseline sits a quarter of that above the centre and
        // the percent's a full size below it, so the two lines straddle the centre.
        float size = ScreenUtil.dipToPixel(getContext(), 14);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        canvas.drawText(name, centerX, centerY - size / 4, paint);
        canvas.drawText(percent, centerX, centerY + size, paint);
        // The extra line uses 0.8 of the size and sits 2.2 sizes below the centre, under the
        // percent; setShowMore does not request a redraw itself, so it takes effect on the next
        // draw.
        if (showMore) {
            paint.setTextSize(size * 0.8f);
            canvas.drawText(getContext().getString(R.string.exp_show_more), centerX, centerY + size * 2.2f, paint);
        }
    }
}
