package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

/** The contents closed: the next opening builds them anew around the page then shown. */
final class ChapterPopListener implements PopDismissListener {
    final Activity_BookBrowser_HTML html;

    ChapterPopListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onPopDismissed() {
        Activity_BookBrowser_HTML.clearToolPop(html);
        Activity_BookBrowser_HTML.clearChapterMenu(html);
        Activity_BookBrowser_HTML.clearForceNotFullScreen(html);
        Activity_BookBrowser_HTML.markFullScreen(html);
    }
}
