package com.chaozh.iReader.res;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** The styleable arrays that aapt makes from res/values/attrs.xml; read by index. */
public final class Styleable {
    public static final int[] pluginView = R.styleable.pluginView;
    public static final int[] SlideMenu = R.styleable.SlideMenu;
    public static final int[] BookShelfList = R.styleable.BookShelfList;

    private Styleable() {
    }
}
