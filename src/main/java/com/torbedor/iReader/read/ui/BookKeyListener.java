/*
 * Handles hardware keys on the reader's view. The menu key is always consumed and opens the menu
 * on release. With the volume-key setting on, the volume keys turn pages and are consumed on both
 * press and release.
 */
package com.torbedor.iReader.read.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.config.ConfigManager;

/** Menu key: the menu. With the volume-key setting, volume down pages down and volume up pages up. */
final class BookKeyListener implements View.OnKeyListener {
    final Activity_BookBrowser_HTML html;

    BookKeyListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Only the release opens the menu, so one press does not open it on both down and up
            // events.
            if (up) {
                html.showMenu();
            }
            return true;
        }
        // The setting is read on every key event, so a change takes effect without rebuilding the
        // listener.
        if (ConfigManager.getInstance().getReadConfig().soundKey
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Paging runs on every non-release event, including the repeated downs of a held key,
            // while the release is just swallowed.
            if (!up) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    html.bookView.pageDown(false);
                } else {
                    html.bookView.pageUp(false);
                }
            }
            return true;
        }
        // Other keys are left unhandled so the view's default key handling still runs.
        return false;
    }
}
