/*
 * Dispatches reader menu entries by numeric id to chapter navigation, pop-ups, rotation or the
 * settings screen. The book is cast to HtmlBook for every id, so an entry is only handled for an
 * HTML book. Ids not listed here do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;

import com.torbedor.iReader.read.Book.HtmlBook;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.MenuListener;

import java.util.ArrayList;

/**
 * The HTML reader's menu (PopupMenuFactory.buildReadNavMenu): 10 the book's first page, 11 the
 * previous chapter, 12 the next, 13 zoom, 5 contents, 3 brightness, 9 rotate, 7 settings.
 */
final class MenuItemClickListener implements MenuListener {
    final Activity_BookBrowser_HTML html;

    MenuItemClickListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onMenuItemClick(MenuEntry entry) {
        HtmlBook book = (HtmlBook) html.book;
        switch (entry.id) {
            case 10:
                Activity_BookBrowser_HTML.openUrl(html, book.getHomeUrl());
                break;
            case 11:
                // indexOf gives -1 when the current chapter is absent and 0 for the first chapter,
                // and both leave the page unchanged. For example, at index 3 the chapter at index
                // 2 opens.
                ArrayList list = book.getChapterList();
                int index = list.indexOf(book.getCurrentChapter(html.bookView));
                if (index > 0) {
                    Activity_BookBrowser_HTML.openUrl(html, book.getChapterUrl(((ChapterNode) list.get(index - 1)).getPath()));
                }
                break;
            case 12:
                // Unlike the previous chapter, the next chapter is found and opened by the
                // activity itself.
                Activity_BookBrowser_HTML.openNextChapter(html);
                break;
            case 13:
                Activity_BookBrowser_HTML.showZoomPop(html);
                break;
            case 5:
                Activity_BookBrowser_HTML.showChapterList(html);
                break;
            case 3:
                Activity_BookBrowser_HTML.showBrightnessPop(html);
                break;
            case 9:
                Activity_BookBrowser_HTML.rotateScreen(html);
                break;
            case 7:
                // Settings open as a separate activity on top of the reader.
                html.startActivity(new Intent(html, ActivitySettingCHM.class));
                break;
        }
    }
}
