package com.torbedor.iReader.ui.extension.pop.menu;

public interface MenuListener {
    /** Receives the tapped cell's entry. */
    void onMenuItemClick(MenuEntry entry);
}
