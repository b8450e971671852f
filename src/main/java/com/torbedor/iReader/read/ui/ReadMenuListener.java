/*
 * One class serves both reader menus, and the settings flag, fixed at construction, decides what
 * each entry id means. Each click is passed to a method on the reader activity, which does the
 * actual work; this class keeps no state of its own beyond the flag.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.MenuListener;

/**
 * The TXT reader's two menus. The read menu (PopupMenuFactory.buildReadMenu): 1 contents, 2
 * brightness, 3 zoom, 4 mark text (the next tap selects), 5 share, 6 jump, 9 rotate, 7 the
 * settings menu. The settings menu (buildReadSettingMenu): 1 font, 2 colour style, 3 brightness,
 * 4 auto-scroll, 5 add a bookmark, 6 jump, 9 rotate, 7 the settings screen.
 */
final class ReadMenuListener implements MenuListener {
    final Activity_BookBrowser_TXT reader;
    /**
     * True when this instance listens to the settings menu, false for the read menu.
     */
    private final boolean settings;

    ReadMenuListener(Activity_BookBrowser_TXT reader, boolean settings) {
        this.reader = reader;
        this.settings = settings;
    }

    @Override
    public final void onMenuItemClick(MenuEntry entry) {
        // Ids 6 and 9 act the same in both menus. Any id without a case, such as 8, is ignored.
        switch (entry.id) {
            case 1:
                if (settings) {
                    reader.showFontPop();
                } else {
                    reader.showChapterList();
                }
                break;
            case 2:
                if (settings) {
                    reader.showStylePop();
                } else {
                    reader.showBrightnessPop();
                }
                break;
            case 3:
                if (settings) {
                    reader.showBrightnessPop();
                } else {
                    reader.showZoomPop();
                }
                break;
            case 4:
                if (settings) {
                    reader.showAutoScrollPop();
                } else {
                    // Entering selection mode only sets the reader's flag and shows a tip, and
                    // nothing is selected yet.
                    reader.selecting = true;
                    AppUtil.showToast(R.string.read_select_tip);
                }
                break;
            case 5:
                if (settings) {
                    reader.addBookmark();
                } else {
                    reader.shareBook();
                }
                break;
            case 6:
                reader.showProgressPop();
                break;
            case 9:
                reader.rotateScreen();
                break;
            case 7:
                if (settings) {
                    // The settings screen is started with the reader activity as its context.
                    reader.startActivity(new Intent(reader, ActivitySettingDefault.class));
                } else {
                    // In the read menu, entry 7 swaps to the settings menu by calling showMenu
                    // with true.
                    reader.showMenu(true);
                }
                break;
        }
    }
}
