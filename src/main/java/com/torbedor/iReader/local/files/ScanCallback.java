package com.torbedor.iReader.local.files;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;

/**
 * Told by LocalFileManager.scan, on the scanning thread, of each book found; count includes it.
 */
public interface ScanCallback {
    void onScanProgress(BookFileInfo book, int count);
}
