/*
 * A TextView whose text color comes from the app-wide theme manager. The attribute constructors
 * apply the public_title color, and the public methods reapply either that color or a color
 * resource the caller chooses. Every color change is skipped while AppUtil.themeManager is null,
 * so the current color stays.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

public class TitleTextView extends TextView {
    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        // Passing -1 as defStyle routes through the three-argument constructor, so setTheme runs;
        // the single-argument constructor does not call it.
        this(context, attrs, -1);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTheme();
    }

    /**
     * color is a resource id that the theme manager resolves, not a final ARGB value.
     */
    public void setColor(int color) {
        if (AppUtil.themeManager != null) {
            super.setTextColor(AppUtil.themeManager.getColor(color));
        }
    }

    /**
     * Has the same effect as setTheme: it reapplies the public_title color.
     */
    public void setTextColor() {
        if (AppUtil.themeManager != null) {
            super.setTextColor(AppUtil.themeManager.getColor(R.color.public_title));
        }
    }

    public void setTheme() {
        if (AppUtil.themeManager != null) {
            super.setTextColor(AppUtil.themeManager.getColor(R.color.public_title));
        }
    }
}
