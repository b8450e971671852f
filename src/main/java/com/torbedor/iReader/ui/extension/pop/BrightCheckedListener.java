/*
 * Passes each check-state change of a compound button, unchanged, to the checkedListener held by
 * its PopBright owner.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.widget.CompoundButton;

final class BrightCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PopBright owner;

    BrightCheckedListener(PopBright popBright) {
        owner = popBright;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button,boolean checkBoxChecked) {
        owner.checkedListener.onCheckedChanged(button, checkBoxChecked);
    }
}
