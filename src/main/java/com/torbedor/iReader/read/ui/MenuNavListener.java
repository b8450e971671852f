package com.torbedor.iReader.read.ui;

import android.view.View;

/** The menu's head shortcuts; both are hidden in this reader, so a tap only closes the menu. */
final class MenuNavListener implements View.OnClickListener {
    final Activity_BookBrowser_HTML html;

    MenuNavListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onClick(View v) {
        html.menuPop.hide();
    }
}
