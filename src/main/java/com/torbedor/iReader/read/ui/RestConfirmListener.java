package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.config.ConfigManager;

/** "Yes" of the rest reminder: with "don't remind" ticked the reminder is switched off (0 minutes). */
final class RestConfirmListener implements View.OnClickListener {
    final Activity_RestMinder minder;

    RestConfirmListener(Activity_RestMinder minder) {
        this.minder = minder;
    }

    @Override
    public final void onClick(View v) {
        if (minder.noRemindCheckBox.isChecked()) {
            ConfigManager.getInstance().getReadConfig().setSleepTime(0);
        }
        minder.closed = true;
        minder.finish();
    }
}
