package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with an icon and a title, a status button and an expand arrow. Views added later
 * (the expanded actions) go below the row.
 */
public class GroupStatusRelativeLayout_EX extends LinearLayout {
    private final TextView textView;
    private final TextView button;
    private final ImageView imageView;

    public GroupStatusRelativeLayout_EX(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        row.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(button);
        row.addView(imageView);
        addView(row);
    }

    /** Puts the icon on the title's side given by gravity (LEFT, TOP, RIGHT or BOTTOM). */
    public final void setIcon(int gravity, int resid) {
        setCompoundIcon(textView, gravity, resid);
    }

    public final void setText(String text) {
        textView.setText(text);
    }

    /** The status button: its icon on the gravity side, its text, and the tag its listener reads. */
    public final void setButton(int gravity, int resid, String text, Object tag) {
        setCompoundIcon(button, gravity, resid);
        button.setText(text);
        button.setTag(tag);
    }

    private static void setCompoundIcon(TextView view, int gravity, int resid) {
        view.setCompoundDrawablesWithIntrinsicBounds(gravity == Gravity.LEFT ? resid : 0, gravity == Gravity.TOP ? resid : 0,
                gravity == Gravity.RIGHT ? resid : 0, gravity == Gravity.BOTTOM ? resid : 0);
    }

    public final void setBtnEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public final void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** The expand arrow. */
    public final ImageView getImageView() {
        return imageView;
    }
}
