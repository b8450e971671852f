/*
 * Serves the page count from the PDF and one display-sized cell per position, reusing convertView
 * when it is a PageItem.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.torbedor.iReader.JNI.Pdf;

/** The pages of the open PDF, one PageItem each (ChapterAdapter: one thumbnail each). */
class PagesAdapter extends BaseAdapter {
    final Pdf pdf;

    PagesAdapter(Pdf pdf) {
        this.pdf = pdf;
    }

    @Override
    public final int getCount() {
        // The gallery and the outline grid both take their length from this call.
        return pdf.getLastPageCount();
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageItem item = convertView instanceof PageItem ? (PageItem) convertView : new PageItem(parent.getContext());
        // Every cell is the full display size, so each page fills the gallery.
        item.setLayoutParams(new Gallery.LayoutParams(PageMetrics.getDisplayWidth(), PageMetrics.getDisplayHeight()));
        // Rendering is skipped when a reused item already shows this position and still holds its
        // bitmap; an item whose bitmap was recycled renders again.
        if (item.pageIndex != position || ((PageView) item.getPageView()).bitmap == null) {
            item.setPage(pdf, position);
        }
        return item;
    }
}
