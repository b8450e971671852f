/*
 * Click listener for ActivityFont whose onClick does nothing, so a view given it accepts taps
 * without any action.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {

    /** 所属的字体Activity */
    final ActivityFont font;

    NoopClickListener(ActivityFont font) {
        this.font = font;
    }

    /**
     * 空实现，什么也不做
     */
    @Override
    public final void onClick(View view) {
    }
}
