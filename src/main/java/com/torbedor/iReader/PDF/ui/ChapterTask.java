package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.core.PdfPageMap;
import com.torbedor.iReader.read.Book.BookHandle;

/**
 * Draws the page thumbnails of the outline on a thread, from the given page to the end and then
 * from the start, into the page map (pages already there are skipped); the callback hears of each.
 * A thumbnail is a third of the screen width less the paddings.
 */
final class ChapterTask {
    final PdfPageMap pageMap;
    private final int thumbWidth;
    private volatile Thread thread;

    ChapterTask(BookHandle book, PdfPageMap pageMap, int paddings) {
        this.pageMap = pageMap;
        this.thumbWidth = (PageMetrics.getDisplayWidth() - paddings) / 3;
    }

    final void load(final Pdf pdf, final ChapterTaskCallback callback, final int start) {
        cancel();
        thread = new Thread("PdfThumbs") {
            @Override
            public void run() {
                int count = pdf.getLastPageCount();
                for (int i = 0; i < count && thread == this; i++) {
                    int page = (start + i) % count;
                    if (pageMap.get(page) == null) {
                        Bitmap thumb = pdf.renderPage(page, thumbWidth / pdf.getPageSize(page)[0]);
                        if (thumb == null) {
                            continue;
                        }
                        pageMap.put(page, thumb);
                    }
                    callback.onPageLoaded(page);
                }
            }
        };
        thread.start();
    }

    final void cancel() {
        thread = null;
    }
}
