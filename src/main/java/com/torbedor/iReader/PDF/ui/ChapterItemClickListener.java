/*
 * Forwards a grid tap to the activity's page listener, and the grid position becomes the 0-based
 * page handed back to the reader.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    ChapterItemClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.pageListener.onPageSelected(position);
    }
}
