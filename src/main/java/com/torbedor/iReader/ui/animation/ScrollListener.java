package com.torbedor.iReader.ui.animation;

/** Pages of a ScrollerFullScreenHorizontal. */
public interface ScrollListener {
    /** The user starts dragging on past the last page. */
    void onScrollStart();

    /** The pager settled on another page (0-based). */
    void onPageSelected(int page);
}
