package com.torbedor.iReader.local.ui;

import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
final class LocalBackClickListener implements View.OnClickListener {
    final ActivityLocalBook activity;

    LocalBackClickListener(ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
