/*
 * Saves the picked sort order to the reading settings, closes the sort dialog and reloads the
 * shelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.ui.extension.dialog.ListDialog;

/** The sort dialog's rows: value 0 by reading time, 1 by name (pinyin). */
final class SortSelectListener implements ItemClickListener {
    final ActivityBookShelf shelf;
    private final ListDialog dialog;

    SortSelectListener(ActivityBookShelf shelf, ListDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View v) {
        // Each row's tag holds its MenuItem, whose value is the sort order.
        MenuItem item = (MenuItem) v.getTag();
        // The order is saved before the reload so that the reloaded list already uses it.
        ReadManager.getInstance().getSettings().setSortOrder(item.value);
        dialog.dismiss();
        shelf.reloadBookList();
    }
}
