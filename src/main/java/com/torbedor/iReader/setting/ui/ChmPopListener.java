/*
 * Routes clicks on the CHM settings screen's screen-close and sleep items to
 * ActivitySettingCHM.showItemsPopup, each with its own PopupMenuFactory item set and title string.
 * Clicks on any other view are ignored.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

final class ChmPopListener implements ItemClickListener {

    final ActivitySettingCHM chm;

    ChmPopListener(ActivitySettingCHM chm) {
        this.chm = chm;
    }

    @Override
    public final void onItemClick(View view) {
        if (view == chm.screenCloseItem) {
            ActivitySettingCHM.showItemsPopup(chm, PopupMenuFactory.lightItems(), R.string.setting_title_group_screenClose);
        } else if (view == chm.sleepItem) {
            ActivitySettingCHM.showItemsPopup(chm, PopupMenuFactory.sleepItems(), R.string.setting_title_group_sleep);
        }
    }

}
