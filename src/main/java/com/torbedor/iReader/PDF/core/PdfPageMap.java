package com.torbedor.iReader.PDF.core;

import android.graphics.Bitmap;
import android.util.SparseArray;

/** The thumbnails of the open PDF's pages, by page index, kept while the PDF is open. */
public final class PdfPageMap {
    private final SparseArray<Bitmap> thumbs = new SparseArray<Bitmap>();

    public synchronized Bitmap get(int page) {
        return thumbs.get(page);
    }

    public synchronized void put(int page, Bitmap thumb) {
        thumbs.put(page, thumb);
    }
}
