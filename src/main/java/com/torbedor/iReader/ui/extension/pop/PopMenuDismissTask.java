/*
 * Runs after the menu's hide delay and passes the tapped entry, taken from the clicked view's tag,
 * to the menu's item listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;
import com.torbedor.iReader.ui.extension.pop.menu.MenuSpec;

final class PopMenuDismissTask implements Runnable {

    final PopMenuClickListener clickListener;
    private final View view;
    private final com.torbedor.iReader.ui.extension.pop.menu.MenuEntry tag;

    PopMenuDismissTask(PopMenuClickListener clickListener, View view, com.torbedor.iReader.ui.extension.pop.menu.MenuEntry tag) {
        this.clickListener = clickListener;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void run() {
        int id = this.view.getId();
        // The listener is read when the task runs, not when it was posted. It is called without a
        // null check, so it must still be set after the delay.
        PopItemListener listener = this.clickListener.menu.listener;
        com.torbedor.iReader.ui.extension.pop.menu.MenuEntry item = this.tag;
        View clickedView = this.view;
        MenuSpec menuSpec =this.clickListener.menu.spec;
        listener.onPopItemSelected(item);
    }
}
