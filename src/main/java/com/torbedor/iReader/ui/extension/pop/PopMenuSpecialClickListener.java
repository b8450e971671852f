package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;

/** A tapped entry closes the menu, then reaches the item listener. */
final class PopMenuSpecialClickListener implements View.OnClickListener {
    final PopMenuSpecial menu;

    PopMenuSpecialClickListener(PopMenuSpecial menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.hide();
        if (menu.itemListener != null) {
            menu.itemListener.onMenuItemClick((MenuEntry) v.getTag());
        }
    }
}
