package com.torbedor.iReader.ui.extension.pop.menu;

public interface PopDismissListener {
    /** Called once a pop has closed. */
    void onPopDismissed();
}
