/*
 * On a tap in the first list, stores the position as the pop-up's selected index, checks that row
 * in the first adapter and reports the row's integer value to the listener as setting 1.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PopReadCustomFirstItemListener implements android.widget.AdapterView.OnItemClickListener {

    final PopReadCustom custom;

    PopReadCustomFirstItemListener(PopReadCustom custom) {
        this.custom = custom;
    }

    @Override
    public final void onItemClick(AdapterView parent,
                   View view, int position, long id) {
        // selectedIndex is shared with the second list's listener, so it holds the row of
        // whichever list was tapped last.
        this.custom.selectedIndex = position;
        this.custom.firstAdapter.selectItem(this.custom.selectedIndex);
        int value = ((Integer) this.custom.firstAdapter
                .getItem(this.custom.selectedIndex)).intValue();
        if (this.custom.listener != null) {
            this.custom.listener.onSettingChanged(1, value);
        }
    }
}
