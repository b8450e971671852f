package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The HTML reader's page: a WebView whose scroll position the book keeps. */
public class BookView_Web extends WebView {
    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setScrollOffset(int offset) {
        scrollTo(getScrollX(), offset);
    }

    public final float getPositionX() {
        return getScrollX();
    }

    public final float getPositionY() {
        return getScrollY();
    }
}
