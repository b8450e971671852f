/*
 * Reacts to the shelf's side panel sliding. When the panel becomes visible, it hides the edit-mode
 * tool popup if one is showing, logs "AE216" and clears OpVersionManager's flag.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.SideLeft.OnSlideStateListener;
import com.torbedor.iReader.bookshelf.chapter.OpVersionManager;
import com.torbedor.iReader.stat.EventStat;

final class BookShelfSideListener implements OnSlideStateListener {

    final ActivityBookShelf shelf;
    
    BookShelfSideListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }
    
    @Override
    public final void onSlideStateChanged(boolean visible) {
        // A slide to the hidden state triggers nothing here.
        if (shelf.shelfMode == BookShelfMode.Edit) {
            if (visible && shelf.toolPop != null) { 
                shelf.toolPop.hide();
            }
        }
        
        if (visible) {
            EventStat.onEvent("AE216");
            OpVersionManager.getInstance();
            OpVersionManager.clearOpVersionFlag();
        }
    }
    
}
