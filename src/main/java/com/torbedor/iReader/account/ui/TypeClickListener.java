package com.torbedor.iReader.account.ui;

import android.view.View;

/** The "other" slice: lists the categories from the fifth on. */
final class TypeClickListener implements View.OnClickListener {
    final AccountExperienceActivity activity;

    TypeClickListener(AccountExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountExperienceActivity.showTypeDetailDialog(activity);
    }
}
