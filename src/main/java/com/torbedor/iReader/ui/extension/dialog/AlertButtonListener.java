package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

/** A button of AlertHelper's dialog: close it and report the button's value (true for OK). */
final class AlertButtonListener implements OnDialogActionListener {
    final AlertHelper helper;

    AlertButtonListener(AlertHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDialogAction(View view, CharSequence text, int index, Object value) {
        helper.alertDialog.dismiss();
        if (helper.listener != null) {
            helper.listener.onResult(Boolean.TRUE.equals(value), helper.payload);
        }
    }
}
