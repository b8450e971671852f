/*
 * Handles a tap on a pop-up menu entry. It clears any pending item and hides the menu. It then
 * posts a PopMenuDismissTask on the menu's handler, delayed by the hide animation's duration or by
 * 200 ms when there is no animation, so the choice is reported after the menu has gone.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;

final class PopMenuClickListener implements View.OnClickListener {

    final PopMenu menu;

    PopMenuClickListener(PopMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // Pending work is cancelled even when no listener is set.
        this.menu.cancelPending();
        this.menu.pendingItem = null;
        if (this.menu.listener != null) {
            MenuEntry item = (MenuEntry) v.getTag();
            this.menu.hide();
            long duration = this.menu.animation != null ? 
                            this.menu.animation.getDuration() 
                            : 200l;
            
            this.menu.handler.postDelayed(new PopMenuDismissTask(this, v, item), duration);
        }
    }
}
