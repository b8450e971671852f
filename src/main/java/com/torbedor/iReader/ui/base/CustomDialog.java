package com.torbedor.iReader.ui.base;

import android.content.Context;

/** A titled dialog whose body the caller supplies (the update prompt). */
public class CustomDialog extends BaseTitledDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
