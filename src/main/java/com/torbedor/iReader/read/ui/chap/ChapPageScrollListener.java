/*
 * Animates the tab indicator of UIChapListWindow when its pager settles on a page, and records
 * that page as the window's current tab.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.ui.animation.ScrollListener;

final class ChapPageScrollListener implements ScrollListener {
    final UIChapListWindow window;

    ChapPageScrollListener(UIChapListWindow window) {
        this.window = window;
    }

    @Override
    public final void onScrollStart() {
    }

    /**
     * The indicator slides by whole tab widths. With a 120-pixel indicator going from tab 0 to tab
     * 2, it moves from x=0 to x=240 over 300 ms, and fill-after keeps it at the end position.
     * currentTab is updated here, so the next selection starts its slide from this tab.
     */
    @Override
    public final void onPageSelected(int page) {
        // slide the tab indicator from the previous tab to the selected one
        TranslateAnimation animation = new TranslateAnimation((float)(this.window.tabIndicator.getMeasuredWidth() * this.window.currentTab), (float)(this.window.tabIndicator.getMeasuredWidth() * page), 0.0F, 0.0F);
        this.window.currentTab = page;
        animation.setFillAfter(true);
        animation.setDuration(300L);
        this.window.tabIndicator.startAnimation(animation);
    }
}
