/*
 * Wraps one PageView that fills the cell. setPage records pageIndex, which PagesAdapter compares
 * to decide whether to render again, and recycle passes through to free the page's bitmap.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.Pdf;

/** A cell of the pages gallery: the page view of page pageIndex. */
public class PageItem extends FrameLayout implements Recyclable {
    public int pageIndex;
    private final PageView pageView;

    public PageItem(Context context) {
        super(context);
        pageView = new PageView(context);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    final void setPage(Pdf pdf, int page) {
        pageIndex = page;
        pageView.setPage(pdf, page);
    }

    public final Object getPageView() {
        return pageView;
    }

    @Override
    public final void recycle() {
        pageView.recycle();
    }
}
