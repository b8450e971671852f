/*
 * Dispatches a selected shelf menu entry by its numeric id to an ActivityBookShelf action, logging
 * a stat event first for some entries. Ids 1 to 9 map to: local book, sort, feedback, settings,
 * online page, cloud bind check, share, about and edit-mode toggle. Any other id, or a null entry,
 * is ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.share.ShareUtils;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;

final class PopMenuListener implements PopItemListener {

    final ActivityBookShelf shelf;
    
    PopMenuListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onPopItemSelected(Object object) {
        // The cast happens before the null check, so a non-MenuEntry argument throws
        // ClassCastException.
        MenuEntry entry = (MenuEntry) object;
        if (entry != null) {
            switch (entry.id) {
                case 1:
                    EventStat.onEvent("AE201");
                    shelf.openLocalBook();
                    break;

                case 2: {
                    EventStat.onEvent("AE203");
                    shelf.showSortDialog();
                }
                    break;

                case 3: {
                    shelf.showFeedbackDialog();
                    break;
                }

                case 4: {
                    EventStat.onEvent("AE204");
                    shelf.openSettings();
                    break;
                }

                case 5: {
                    // Opens the online page with an empty string as its argument.
                    shelf.openOnline("");
                    break;
                }

                case 6:
                    // Not a restore and carries no book, so a successful check sends the user to
                    // the restore screen.
                    CloudSync.getInstance().checkBindPhone(new CloudSyncCallback(shelf, false, null));
                    break;

                case 7: {
                    // Shares the app description text under the app's name, along with a fixed
                    // link.
                    ShareUtils.share(shelf.getString(R.string.discrption),
                            AppUtil.getAppName(), null, "http://share.example", false);
                    break;
                }

                case 8:
                    shelf.openAbout();
                    break;

                case 9:
                    EventStat.onEvent("AE208");
                    shelf.toggleEditMode();
                    break;
            }
        }

    }

}
