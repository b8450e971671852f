/*
 * Runs on the plug-in screen after ActivityPlugin.postMessage: it shows an optional toast, then
 * redraws every plug-in row.
 */
package com.torbedor.iReader.Component;

import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

/** Posted to the plug-in screen: shows the message, if any, and redraws the plug-in rows. */
final class MessageRunnable implements Runnable {
    final ActivityPlugin plugin;
    private final String message;

    MessageRunnable(ActivityPlugin plugin, String message) {
        this.plugin = plugin;
        this.message = message;
    }

    @Override
    public final void run() {
        if (message != null) {
            ActivityPlugin.showToastMessage(message);
        }
        // The rows are the GroupStatusRelativeLayout_EX children of fontSetting's parent. Other
        // children of that parent are passed over, so only the status rows are refreshed.
        ViewGroup parent = (ViewGroup) plugin.fontSetting.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof GroupStatusRelativeLayout_EX) {
                ActivityPlugin.refreshItem(plugin, (GroupStatusRelativeLayout_EX) parent.getChildAt(i));
            }
        }
    }
}
