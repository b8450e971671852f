package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

/** The app's message box (AlertMessageDialog) under the name its callers use. */
public final class AlertDialog extends AlertMessageDialog {

    public AlertDialog(Context context, byte marker) {
        super(context, marker);
    }
}
