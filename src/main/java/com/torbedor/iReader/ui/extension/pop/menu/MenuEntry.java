package com.torbedor.iReader.ui.extension.pop.menu;

/**
 * One cell of a pop menu grid. Listeners switch on id.
 */
public final class MenuEntry {
    public String title;
    public int iconId;
    public int id;

    public MenuEntry(String title, int iconId, int id) {
        this.title = title;
        this.iconId = iconId;
        this.id = id;
    }
}
