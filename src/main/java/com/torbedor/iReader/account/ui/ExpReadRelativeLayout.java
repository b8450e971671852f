/*
 * Lays out its children as a RelativeLayout does, then shifts each ReadChartView to the right so
 * that the bars stand in a row.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 阅读分析: sets its ReadChartView columns side by side, one column width apart. */
public class ExpReadRelativeLayout extends RelativeLayout {
    private float columnWidth;

    public ExpReadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnWidth(float width) {
        columnWidth = width;
        // requestLayout makes onLayout run again, so the new width takes effect.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ReadChartView) {
                // Each chart moves two column widths past the one before, which leaves a
                // column-wide gap between bars: with columnWidth 30 the third chart moves 120 px.
                // Other children keep their place and do not advance the count.
                getChildAt(i).setTranslationX(column++ * 2 * columnWidth);
            }
        }
    }
}
