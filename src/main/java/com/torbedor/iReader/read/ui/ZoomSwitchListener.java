package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.read.config.ReadSettings;

/** The zoom pop's 禁用缩放 switch: stores the zoom setting (as ActivitySettingCHM does) and applies it to the page. */
final class ZoomSwitchListener implements CheckBoxListener {
    final Activity_BookBrowser_HTML html;

    ZoomSwitchListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onCheckedChanged(View view, boolean checked) {
        ReadSettings.setEnabled(!checked);
        html.webSettings.setBuiltInZoomControls(!checked);
        html.webSettings.setSupportZoom(!checked);
    }
}
