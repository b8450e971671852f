package com.torbedor.iReader.ui.base;

import android.app.Dialog;
import android.content.Context;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** Full-screen dialog with a top bar (the feedback form); init sets the layout and runs initViews. */
public abstract class BaseTopBarDialog extends Dialog {
    private boolean inited;

    public BaseTopBarDialog(Context context, byte marker) {
        super(context, R.style.fullscreen_dialog_style);
    }

    public final void init() {
        if (!inited) {
            inited = true;
            setContentView(R.layout.feedback_dialog);
            initViews();
        }
    }

    public abstract void initViews();
}
