package com.torbedor.iReader.PDF.ui;

import android.content.Intent;

/** Returns the chosen page (extra "page", 0-based) to the PDF reader and closes the outline. */
final class PageListenerImpl implements PageListener {
    final PDFChapListActivity activity;

    PageListenerImpl(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int page) {
        activity.setResult(PDFChapListActivity.RESULT_OK, new Intent().putExtra("page", page));
        activity.finish();
    }
}
