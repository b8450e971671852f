package com.torbedor.iReader.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** The share edit dialog: its layout is set in onCreate, then initViews runs. */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.fullscreen_dialog_style);
    }

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit);
        initViews();
    }
}
