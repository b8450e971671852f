package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

/** The feedback form's top-right button goes to the confirm listener. */
final class TopRightClickListener implements View.OnClickListener {
    final FeedbackDialog owner;

    TopRightClickListener(FeedbackDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (owner.confirmListener != null) {
            owner.confirmListener.onClick(v);
        }
    }
}
