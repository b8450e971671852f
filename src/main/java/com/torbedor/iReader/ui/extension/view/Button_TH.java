/*
 * Sets the button's text colour once, at construction, from the theme's `public_title` colour.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

/**
 * Button whose text takes the theme's title colour.
 */
public class Button_TH extends Button {
    public Button_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a theme manager, the text keeps its default colour.
        if (AppUtil.themeManager != null) {
            setTextColor(AppUtil.themeManager.getColor(R.color.public_title));
        }
    }
}
