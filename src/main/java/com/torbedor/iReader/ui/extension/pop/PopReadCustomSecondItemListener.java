/*
 * On a tap in the second list, stores the position as the pop-up's selected index, checks that row
 * in the second adapter and reports the row's integer value to the listener as setting 0.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PopReadCustomSecondItemListener implements android.widget.AdapterView.OnItemClickListener {

    final PopReadCustom custom;

    PopReadCustomSecondItemListener(PopReadCustom custom) {
        this.custom = custom;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent,
                       View view, int position, long id) {
        // The first list's listener overwrites this same selectedIndex.
        this.custom.selectedIndex = position;
        this.custom.secondAdapter.selectItem(this.custom.selectedIndex);
        int value = ((Integer) this.custom.secondAdapter.getItem(this.custom.selectedIndex)).intValue();
        if (this.custom.listener != null) {
            this.custom.listener.onSettingChanged(0, value);
        }
    }
}
