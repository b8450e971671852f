/*
 * Routes taps in the HTML reader's chapter list. A tap on a chapter node that has a path opens
 * that chapter's URL in the reader, and a long press hands any item to the chapter menu.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Book.HtmlBook;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.ui.chap.ChapBaseAdapter;
import com.torbedor.iReader.read.ui.chap.OnChapListItemListener;

/** The HTML reader's chapter window: a chapter or bookmark tap opens its page. */
final class ChapterSelectListener implements OnChapListItemListener {
    final Activity_BookBrowser_HTML html;

    ChapterSelectListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onItemClick(Object item, ChapBaseAdapter adapter, int position) {
        // Items that are not ChapterNode, and nodes with a null path, are ignored on tap.
        if (item instanceof ChapterNode && ((ChapterNode) item).getPath() != null) {
            Activity_BookBrowser_HTML.openUrl(html, ((HtmlBook) html.book).getChapterUrl(((ChapterNode) item).getPath()));
        }
    }

    @Override
    public final void onItemLongClick(Object item, ChapBaseAdapter adapter) {
        html.chapterMenu.showChapMenu(html, item);
    }
}
