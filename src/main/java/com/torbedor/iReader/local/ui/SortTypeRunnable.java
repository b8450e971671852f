/*
 * Applies the sort id chosen in the menu to both the list view and the activity, passing the same
 * value to each. It runs later, posted on the activity's handler by SortTypeListener. Ids other
 * than 1, 2 and 3 match no case, so such an entry leaves the sort unchanged.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;

final class SortTypeRunnable implements Runnable {
    final SortTypeListener outer;
    private final MenuEntry sortOption;

    SortTypeRunnable(final SortTypeListener outer, final MenuEntry sortOption) {
        this.outer = outer;
        this.sortOption = sortOption;
    }

    public final void run() {
        switch (this.sortOption.id) {
            case 1:
                this.outer.activity.fileListView.setSortType(1);
                this.outer.activity.applySortType(1);
                break;
            case 2:
                this.outer.activity.fileListView.setSortType(2);
                this.outer.activity.applySortType(2);
                break;
            case 3:
                this.outer.activity.fileListView.setSortType(3);
                this.outer.activity.applySortType(3);
                break;
        }
    }
}
