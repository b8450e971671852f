package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

/** The gallery settled on a page: it becomes the reader's current page. */
final class PageSelectListener implements AdapterView.OnItemSelectedListener {
    final ActivityPDF pdf;

    PageSelectListener(ActivityPDF pdf) {
        this.pdf = pdf;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        pdf.onPageSelected(position, view == null ? null : (PageView) ((PageItem) view).getPageView());
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
