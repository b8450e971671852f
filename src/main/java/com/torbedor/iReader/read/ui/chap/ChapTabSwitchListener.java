/*
 * Turns taps on the chapter window's tab menu into pager moves. Menu ids 1, 2 and 3 scroll to
 * pages 0, 1 and 2, and any other id is ignored.
 */
package com.torbedor.iReader.read.ui.chap;

import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.View.box.MenuItem;

final class ChapTabSwitchListener implements AliquotListener {
    final UIChapListWindow window;

    ChapTabSwitchListener(UIChapListWindow window) {
        this.window = window;
    }

    @Override
    public final void onTabMenuClick(MenuItem item) {
        switch(item.id) {
            case 1:
                this.window.pager.scrollToPage(0);
                break;
            case 2:
                this.window.pager.scrollToPage(1);
                break;
            case 3:
                this.window.pager.scrollToPage(2);
                break;
            default:
                break;
        }

    }
}
