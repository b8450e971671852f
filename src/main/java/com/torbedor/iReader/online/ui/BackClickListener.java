/*
 * Closes the activity it was built with when the clicked view is tapped.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.view.View;

/** 标题栏的返回: 关闭页面 */
final class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
