package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.PopBright;

/** The brightness bar: its percent becomes the reading brightness (no longer following the system). */
final class BrightnessChangeListener implements PopBright.OnBrightnessChangeListener {
    final Activity_BookBrowser_HTML html;

    BrightnessChangeListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onBrightnessChanged(int percent) {
        html.helper.setBrightness(percent / 100.0F, false);
        html.applyBrightness();
    }
}
