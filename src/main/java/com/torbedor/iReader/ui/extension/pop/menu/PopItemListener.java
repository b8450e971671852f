package com.torbedor.iReader.ui.extension.pop.menu;

public interface PopItemListener {
    /** Receives the picked item, a MenuEntry for the pop menus. */
    void onPopItemSelected(Object item);
}
