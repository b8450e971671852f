/*
 * Reacts to the follow-system switch by passing the configured brightness and the new flag to the
 * helper. It then applies either the system brightness or the reader's own.
 */
package com.torbedor.iReader.read.ui;

import android.widget.CompoundButton;

import com.torbedor.iReader.config.ConfigManager;

/** The "follow the system" switch of the brightness pop. */
final class FollowSystemBrightnessListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_BookBrowser_HTML html;

    FollowSystemBrightnessListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean followSystem) {
        // The configured level is reused, so toggling changes only the follow flag and not the
        // level.
        html.helper.setBrightness(ConfigManager.getInstance().getReadConfig().brightness, followSystem);
        if (followSystem) {
            Activity_BookBrowser_HTML.applySystemBrightness(html);
        } else {
            html.applyBrightness();
        }
    }
}
