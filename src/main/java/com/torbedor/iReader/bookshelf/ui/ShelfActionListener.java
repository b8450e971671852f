/*
 * Handles shelf action items by id. Id 1 logs AE215 and opens the delete dialog for books, 2 opens
 * the class window listing every stored class key, and 3 logs AE214 and toggles select-all. Other
 * ids are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

final class ShelfActionListener implements BookSelectListener {

    final ActivityBookShelf shelf;

    ShelfActionListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }
    
    @Override
    public final void onBookSelected(AliquotItem paramAliquotItem) {
        switch (paramAliquotItem.id) {
        case 1:
            EventStat.onEvent("AE215");
            shelf.showDeleteBooksDialog(true, null);
            break;

        case 2:
            shelf.showClassWindow(BookshelfClassStore.getInstance().getKeys());
            break;

        case 3:
            EventStat.onEvent("AE214");
            shelf.toggleSelectAll();
            break;
        }
    }
    
}
