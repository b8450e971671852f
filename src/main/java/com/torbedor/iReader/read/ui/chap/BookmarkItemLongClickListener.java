/*
 * Handles a long press in the bookmark list by giving the bookmark and the bookmark adapter to the
 * controller's listener, if set, while the window stays open.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChapListController controller;

    BookmarkItemLongClickListener(ChapListController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if(this.controller.listener != null) {
            this.controller.listener.onItemLongClick(this.controller.bookmarkAdapter.getItem(position), this.controller.bookmarkAdapter);
        }

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
