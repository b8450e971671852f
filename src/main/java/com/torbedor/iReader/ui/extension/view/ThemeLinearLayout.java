/*
 * Linear layout that paints its background with the theme's title background colour only when
 * setTheme is called; the constructor does not apply it.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

/**
 * Title bar whose background colour comes from the theme.
 */
public class ThemeLinearLayout extends LinearLayout {
    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme() {
        // Without a theme manager, the background stays as it was set in XML.
        if (AppUtil.themeManager != null) {
            setBackgroundColor(AppUtil.themeManager.getColor(R.color.public_title_bg));
        }
    }
}
