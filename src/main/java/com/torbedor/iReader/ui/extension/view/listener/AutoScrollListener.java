package com.torbedor.iReader.ui.extension.view.listener;

public interface AutoScrollListener {
    /** The auto-scroll speed picked in PopAutoScroll. */
    void onSpeedChanged(int speed);
}
