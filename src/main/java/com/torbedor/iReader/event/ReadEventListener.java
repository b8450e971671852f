/*
 * Declares, with no behaviour of its own, the calls made on an open book: opening it in the
 * background with a Handler, resolving a chapter by path, tracking drags and text selections, and
 * querying per-page status, flags and lock or cancel state. Each implementation supplies all of
 * these.
 */
package com.torbedor.iReader.event;

import android.os.Handler;

import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.Selection;

/** What a book hears from its reader: the open, page drags, selections, and the page's state. */
public interface ReadEventListener {
    void openInBackground(Handler handler);

    ChapterLocation loadChapter(String path);

    void onPageDrag(float x, float y);

    void addSelection(Selection selection);

    void removeSelection(Selection selection);

    void onSelectionChanged(int start, int end);

    void onRegionChanged(int start, int end);

    boolean isSelected();

    int getStatus(PageLine page);

    int getFlag(PageLine page);

    void setFlag(boolean flag);

    boolean isFlingEnabled(float velocity);

    boolean isLocked();

    boolean isCancelled();

    boolean isInvalid(ChapterLocation location);

    boolean canRetry();

    int getFormatType();

    void onDestroy();
}
