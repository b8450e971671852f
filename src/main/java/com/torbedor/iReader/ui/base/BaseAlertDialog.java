package com.torbedor.iReader.ui.base;

import android.app.Dialog;
import android.content.Context;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

/**
 * Message box: title row, message and a button row. The views exist from the constructor on,
 * so title, buttons and listener may be set before or after show.
 */
public abstract class BaseAlertDialog extends Dialog {
    protected GroupButtonUnSelected buttonGroup;
    protected OnDialogActionListener buttonListener;
    protected int contentGravity;
    private boolean prepared;

    public BaseAlertDialog(Context context) {
        super(context, R.style.dialogList);
        prepare();
    }

    public final void prepare() {
        if (!prepared) {
            prepared = true;
            setContentView(R.layout.alert_dialog);
            initViews();
        }
    }

    public abstract void initViews();

    /** states[i] is what the listener gets as the value of button i. */
    public final void setButtons(int arrayRes, Boolean[] states) {
        buttonGroup.show(arrayRes);
        buttonGroup.setItemValue(states);
    }

    public final void setButtonListener(OnDialogActionListener listener) {
        buttonListener = listener;
        buttonGroup.setCompoundChangeListener(listener);
    }

    public final void setContentGravity(int gravity) {
        contentGravity = gravity;
    }
}
