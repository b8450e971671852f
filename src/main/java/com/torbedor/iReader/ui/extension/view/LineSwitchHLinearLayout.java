package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds one page per tab and shows only the selected one.
 */
public class LineSwitchHLinearLayout extends LinearLayout {
    public LineSwitchHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    public interface ListenerSwitchTab {
        /** index of the tab switched to. */
        void onSwitchTab(int index);
    }
}
