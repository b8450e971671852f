/*
 * Passes each checked-state change it receives from the CHM settings screen straight to the static
 * ReadSettings.setEnabled with the new value.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.read.config.ReadSettings;

final class ChmSwitchListener implements CheckBoxListener {

    final ActivitySettingCHM chm;

    ChmSwitchListener(ActivitySettingCHM chm) {
        this.chm = chm;
    }

    @Override
    public final void onCheckedChanged(View buttonView, boolean isChecked) {
        ReadSettings readSettings = chm.readSettings;
        ReadSettings.setEnabled(isChecked);
    }

}
