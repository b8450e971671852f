/*
 * Reacts to a sort choice from the popup menu. A null entry is ignored, as is an entry whose id
 * equals the stored "fileSortType" (1 when unset). Otherwise SortTypeRunnable applies the choice
 * 300 ms later on the activity's handler.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.OnMenuSelectedListener;

final class SortTypeListener implements OnMenuSelectedListener {
    final ActivityLocalBase activity;

    SortTypeListener(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void onPopItemSelected(Object item) {
        MenuEntry menu = (MenuEntry) item;
        if (menu != null && ConfigManager.getInstance().getInt("fileSortType", 1) != menu.id) {
            this.activity.handler.postDelayed(new SortTypeRunnable(this, menu), 300);
        }
    }
}
