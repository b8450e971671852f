/*
 * Handles a tap on a result row. It stores the tapped row in the dialog so refreshItemView can
 * update it later, then passes that row's book to the item listener if one is set.
 */
package com.torbedor.iReader.bookshelf.search;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SearchDialog dialog;

    ItemClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedView = view;
        BookShelfItem book = (BookShelfItem) parent.getItemAtPosition(position);
        if (dialog.listener != null) {
            dialog.listener.onSearchItemSelected(book);
        }
    }
}
