/*
 * Closes the dialog it was built with on any click and reports no result.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

/** The feedback form's back button. */
final class TopLeftClickListener implements View.OnClickListener {
    final FeedbackDialog owner;

    TopLeftClickListener(FeedbackDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
