/*
 * Click handler that only posts message 6004 to the activity's handler; the capture and the
 * sharing happen when that handler takes the message.
 */
package com.torbedor.iReader.account.ui;

import android.view.View;

/** 分享: message 6004 captures the screen and shares it. */
final class ShareClickListener implements View.OnClickListener {
    final AccountExperienceActivity activity;

    ShareClickListener(AccountExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.handler.sendEmptyMessage(6004);
    }
}
