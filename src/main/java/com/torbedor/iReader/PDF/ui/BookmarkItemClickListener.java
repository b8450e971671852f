/*
 * Jumps to a tapped bookmark: it reads the cursor row at the tapped position and hands its 0-based
 * page to the outline's page listener.
 */
package com.torbedor.iReader.PDF.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    BookmarkItemClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.pageListener.onPageSelected(BookmarkAdapter.getPage((Cursor) activity.bookmarkAdapter.getItem(position)));
    }
}
