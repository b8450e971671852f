package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;

/** The titled list menu (MenuDialog) under the name its callers use. */
public final class ListDialog extends MenuDialog {

    public ListDialog(Activity activity) {
        super(activity);
    }
}
