/*
 * Builds a horizontal row of equal-width text buttons from a string array resource. `show`
 * replaces all children, tags each with its index and gives each a `GroupButtonClickListener` that
 * reads `listener` and `values` from this view. Backgrounds and text colour are stored and
 * reapplied by `applyStyle` after each style setter and after `show`. The style setters can
 * therefore come before or after `show`.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

/**
 * A row of dialog buttons made from a string array. A tap reports the button, its text, its
 * index and the value set for that index.
 */
public class GroupButtonUnSelected extends LinearLayout {
    OnDialogActionListener listener;
    Object[] values;
    /**
     * 0 means none set; `applyStyle` then leaves that property of the buttons as it is.
     */
    private int leftBackground;
    private int rightBackground;
    private int middleBackground;
    private int fontColor;

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Backgrounds of the first, the last, and the middle or only button. */
    public final void setBackgroundID(int left, int right, int middle) {
        leftBackground = left;
        rightBackground = right;
        middleBackground = middle;
        applyStyle();
    }

    /** colorRes is a colour resource, resolved through the theme. */
    public final void setFontColor(int colorRes) {
        // Falls back to plain resources when no theme manager is set.
        fontColor = AppUtil.themeManager != null ? AppUtil.themeManager.getColor(colorRes) : getResources().getColor(colorRes);
        applyStyle();
    }

    public final void setItemValue(Object[] values) {
        this.values = values;
    }

    public final void setCompoundChangeListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public final void show(int arrayRes) {
        removeAllViews();
        String[] labels = getResources().getStringArray(arrayRes);
        for (int i = 0; i < labels.length; i++) {
            TextView button = new TextView(getContext());
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
            // The click listener reads this index to report the button's position and pick its
            // value.
            button.setTag(Integer.valueOf(i));
            button.setOnClickListener(new GroupButtonClickListener(this));
            // Width 0 with weight 1 gives every button an equal share of the row.
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        applyStyle();
    }

    private void applyStyle() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView button = (TextView) getChildAt(i);
            // A single or inner button gets the middle background, the first the left one and the
            // last the right one. With 3 buttons, indexes 0, 1 and 2 get left, middle and right.
            int background = count == 1 || (i > 0 && i < count - 1) ? middleBackground : i == 0 ? leftBackground : rightBackground;
            if (background != 0) {
                button.setBackgroundResource(background);
            }
            if (fontColor != 0) {
                button.setTextColor(fontColor);
            }
        }
    }
}
