/*
 * Inflates alert_titled once, from the constructor, and initViews looks up the title, body
 * container and button group, so every setter works right after construction. setTitleText sets
 * the text and makes the title visible. Buttons come from a string array resource, with one value
 * per button, and the listener is handed to the button group.
 */
package com.torbedor.iReader.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

/**
 * Title, body and button row. The body is an input box (alert_simple_confirm_tip) until
 * setBodyView replaces it. The views exist from the constructor on.
 */
public class BaseTitledDialog extends Dialog {
    /** Values of the buttons of alert_btn_d: the listener gets 0 or 1. */
    protected Integer[] buttonStates = { 0, 1 };
    protected GroupButtonUnSelected buttonGroup;
    private TextView titleView;
    private LinearLayout bodyLayout;
    private boolean inited;

    public BaseTitledDialog(Context context) {
        super(context, R.style.dialogList);
        init();
    }

    public final void init() {
        // This guard makes both init and prepare run only once. A subclass that overrides
        // initViews must call super, or the fields stay null and the setters fail.
        if (!inited) {
            inited = true;
            setContentView(R.layout.alert_titled);
            initViews();
        }
    }

    public final void prepare() {
        init();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.alert_show_title_id);
        bodyLayout = (LinearLayout) findViewById(R.id.alert_body);
        buttonGroup = (GroupButtonUnSelected) findViewById(R.id.alert_group_btn_id);
        buttonGroup.setFontColor(R.color.color_font_alert_hint);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public final void setTitleResource(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public final void setBodyView(View body) {
        // A view can have only one parent, so a body taken from elsewhere is detached first, since
        // addView would throw otherwise.
        if (body.getParent() != null) {
            ((ViewGroup) body.getParent()).removeView(body);
        }
        // Replaces whatever body was there, including the layout's input box.
        bodyLayout.removeAllViews();
        bodyLayout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** states[i] is what the listener gets as the value of button i. */
    public final void setButtons(int arrayRes, Object[] states) {
        // The buttons are created first, then given their values.
        buttonGroup.show(arrayRes);
        buttonGroup.setItemValue(states);
    }

    public final void setButtonListener(OnDialogActionListener listener) {
        buttonGroup.setCompoundChangeListener(listener);
    }
}
