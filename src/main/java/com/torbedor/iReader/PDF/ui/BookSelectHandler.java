/*
 * Switches the outline screen between its two tabs. It marks the tapped tab, shows the page grid
 * for id 1 and the bookmark list otherwise, and reloads the bookmarks each time their tab opens.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

/** The outline's tabs: 1 the page grid, 2 the bookmark list (or its empty view). */
final class BookSelectHandler implements BookSelectListener {
    final PDFChapListActivity activity;

    BookSelectHandler(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBookSelected(AliquotItem item) {
        // Any id other than 1 counts as the bookmark tab. The empty view is hidden first, so
        // refreshBookmarks starts from a clean state.
        activity.aliquotLayout.selectItem(item.id);
        boolean pages = item.id == 1;
        activity.gridView.setVisibility(pages ? View.VISIBLE : View.GONE);
        activity.listView.setVisibility(pages ? View.GONE : View.VISIBLE);
        activity.emptyContainer.setVisibility(View.GONE);
        if (!pages) {
            activity.refreshBookmarks();
        }
    }
}
