/*
 * Passes tab switches from the LineSwitchHLinearLayout to the pop-up's tab layout, so that the
 * chosen tab index is shown as selected.
 */
package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout.ListenerSwitchTab;

final class PopReadCustomTabListener implements ListenerSwitchTab {

    final PopReadCustom custom;

    PopReadCustomTabListener(PopReadCustom custom) {
        this.custom = custom;
    }

    @Override
    public final void onSwitchTab(int tab) {
        this.custom.tabLayout.selectTab(tab);
    }
}
