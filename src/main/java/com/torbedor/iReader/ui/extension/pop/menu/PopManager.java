/*
 * A lazily created, process-wide registry of layouts. `register` adds a layout once, `unregister`
 * drops it, and `updateCount` passes a selection count to each registered layout. The instance
 * methods all lock the same manager.
 */
package com.torbedor.iReader.ui.extension.pop.menu;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;

import java.util.ArrayList;

/**
 * Keeps the shown action bars in step with the number of selected items.
 */
public final class PopManager {
    private static PopManager instance;
    private final ArrayList<AliquotLinearLayout_EX> layouts = new ArrayList<AliquotLinearLayout_EX>();

    public static synchronized PopManager getInstance() {
        if (instance == null) {
            instance = new PopManager();
        }
        return instance;
    }

    public final synchronized void register(AliquotLinearLayout_EX layout) {
        // Null and repeated layouts are ignored, so each layout is updated once per count.
        if (layout != null && !layouts.contains(layout)) {
            layouts.add(layout);
        }
    }

    public final synchronized void unregister(AliquotLinearLayout_EX layout) {
        layouts.remove(layout);
    }

    public final synchronized void updateCount(Integer count) {
        for (AliquotLinearLayout_EX layout : layouts) {
            // A null `count` throws on the first layout; with none registered it is never read.
            layout.setSelectionCount(count.intValue());
        }
    }
}
