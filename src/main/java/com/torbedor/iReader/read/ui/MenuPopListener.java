/*
 * When the menu pop closes, runs the activity's clear steps for the menu pop and the forced
 * non-full-screen state, then marks it full screen again.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

/** The menu closed: the page goes back to full screen. */
final class MenuPopListener implements PopDismissListener {
    final Activity_BookBrowser_HTML html;

    MenuPopListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onPopDismissed() {
        Activity_BookBrowser_HTML.clearMenuPop(html);
        Activity_BookBrowser_HTML.clearForceNotFullScreen(html);
        Activity_BookBrowser_HTML.markFullScreen(html);
    }
}
