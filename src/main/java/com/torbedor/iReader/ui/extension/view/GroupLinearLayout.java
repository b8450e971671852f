/*
 * Vertical layout that creates a title text view the first time setGroupTitle runs, and only
 * changes its text on later calls. The title takes its colour from the theme manager when one
 * exists.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

/**
 * A vertical group of setting rows under a title.
 */
public class GroupLinearLayout extends LinearLayout {
    private TextView titleView;

    public GroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void setGroupTitle(int resid) {
        if (titleView == null) {
            titleView = new TextView(getContext());
            if (AppUtil.themeManager != null) {
                titleView.setTextColor(AppUtil.themeManager.getColor(R.color.color_font_default_title));
            }
            // Index 0 puts the title above any rows already inflated from XML.
            addView(titleView, 0);
        }
        titleView.setText(resid);
    }
}
