/*
 * Finishes the CHM settings activity it holds whenever the view it listens to is clicked.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final ActivitySettingCHM chm;

    CloseClickListener(ActivitySettingCHM chm) {
        this.chm = chm;
    }

    @Override
    public final void onClick(View view) {
        chm.finish();
    }
}
