/*
 * Carries out the online menu entries against the activity's web view, choosing the action by
 * entry id. Entry 3 toggles the image setting, stores it in ConfigManager and applies it to the
 * view at once.
 */
package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;

/** 书城菜单: 1 刷新, 2 历史, 3 无图/有图 (OnlineShowImage), 4 求书 */
final class OnlineMenuListener implements PopItemListener {
    final ActivityOnline activity;

    OnlineMenuListener(ActivityOnline activity) {
        this.activity = activity;
    }

    @Override
    public final void onPopItemSelected(Object item) {
        MenuEntry entry = (MenuEntry) item;
        // A null selection is ignored. So is any id other than 1 to 4.
        if (entry == null) {
            return;
        }
        switch (entry.id) {
            case 1:
                activity.webView.reload();
                break;
            case 2:
                activity.webView.loadUrl(UrlBuilder.build(UrlBuilder.historyUrl));
                break;
            case 3:
                // The setting defaults to true, so the first toggle on a fresh install turns
                // images off.
                boolean show = !ConfigManager.getInstance().getBoolean("OnlineShowImage", true);
                ConfigManager.getInstance().putBoolean("OnlineShowImage", show);
                activity.webView.setShowImage(show);
                break;
            case 4:
                activity.webView.loadUrl(UrlBuilder.build(UrlBuilder.bookRequestUrl));
                break;
        }
    }
}
