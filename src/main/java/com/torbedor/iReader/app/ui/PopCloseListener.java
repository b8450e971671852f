package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

/** A pop of the activity closed: drop the reference to any pop no longer showing. */
final class PopCloseListener implements PopDismissListener {
    final ActivityBase owner;

    PopCloseListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onPopDismissed() {
        if (owner.menuPop != null && !owner.menuPop.isShowing()) {
            owner.menuPop = null;
        }
        if (owner.toolPop != null && !owner.toolPop.isShowing()) {
            owner.toolPop = null;
        }
    }
}
