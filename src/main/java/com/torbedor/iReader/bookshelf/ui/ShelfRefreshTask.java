/*
 * Runnable that, when run, resets the shelf activity's backPressCount to zero.
 */
package com.torbedor.iReader.bookshelf.ui;

final class ShelfRefreshTask implements Runnable {

    final ActivityBookShelf shelf;
    
    ShelfRefreshTask(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }
    
    @Override
    public final void run() {
        shelf.backPressCount = 0;
    }
    
}
