/*
 * Click handler for the experience screen's back button; it finishes the activity and sets no
 * result or other state.
 */
package com.torbedor.iReader.account.ui;

import android.view.View;

/** 返回: closes the experience screen. */
final class BackClickListener implements View.OnClickListener {
    final AccountExperienceActivity activity;

    BackClickListener(AccountExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
