/*
 * When the edit-mode tool popup is dismissed, drops the shelf's reference to it and returns to Pub
 * mode. It also re-enables search, refreshes the shelf and queues message 209 one second later.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

final class PopFinishListener implements PopDismissListener {

    final ActivityBookShelf shelf;
    
    PopFinishListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }
    
    @Override
    public final void onPopDismissed() {
        shelf.toolPop = null;
        shelf.shelfMode = BookShelfMode.Pub;
        shelf.handler.sendEmptyMessageDelayed(209, 1000);
        shelf.searchButton.setClickable(true);
        shelf.refreshShelfAfterMode();
    }
    
}
