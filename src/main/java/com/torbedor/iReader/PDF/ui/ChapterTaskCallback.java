package com.torbedor.iReader.PDF.ui;

/** A thumbnail is ready (called on the task's thread): the outline's grid draws its cells again. */
final class ChapterTaskCallback implements Runnable {
    final PDFChapListActivity activity;

    ChapterTaskCallback(PDFChapListActivity activity) {
        this.activity = activity;
    }

    final void onPageLoaded(int page) {
        activity.gridView.removeCallbacks(this);
        activity.gridView.post(this);
    }

    @Override
    public final void run() {
        activity.gridView.invalidateViews();
    }
}
