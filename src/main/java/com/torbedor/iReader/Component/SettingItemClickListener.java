package com.torbedor.iReader.Component;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ItemClickListener;

/** The skin and font rows of the plug-in screen open their settings screens. */
final class SettingItemClickListener implements ItemClickListener {
    final ActivityPlugin plugin;

    SettingItemClickListener(ActivityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onItemClick(View view) {
        if (view == plugin.skinSetting) {
            ActivityPlugin.openSkinSetting(plugin);
        } else {
            ActivityPlugin.openFontSetting(plugin);
        }
    }
}
