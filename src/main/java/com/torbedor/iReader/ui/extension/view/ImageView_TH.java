/*
 * Image view that tints its drawable with the theme's title colour. Only the XML constructor
 * applies the tint by itself, so instances built in code need an explicit setTheme call.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

/**
 * Image tinted with the theme's title colour. Does nothing while AppUtil.themeManager is null.
 */
public class ImageView_TH extends ImageView {
    public ImageView_TH(Context context) {
        super(context);
    }

    public ImageView_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme();
    }

    public void setTheme() {
        if (AppUtil.themeManager != null) {
            // SRC_ATOP keeps the drawable's alpha and replaces its colour, so the icon's outline
            // stays the same.
            setColorFilter(AppUtil.themeManager.getColor(R.color.public_title), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
