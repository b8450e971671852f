/*
 * Adds nothing to RelativeLayout; its only constructor is the two-argument one that the layout
 * inflater calls.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 阅读类型分析: holds the TypeChartView circles. */
public class ExpTypeRelativeLayout extends RelativeLayout {
    public ExpTypeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
