/*
 * Receives the callbacks of all the reader's pops in one object. Most callbacks take two steps:
 * they store the new value through the reader's helper, then ask the reader to apply it through
 * applyStyle, applyBrightness or startAutoScroll. The page-turn effect is only stored, and the
 * progress jump is passed straight to the reader.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.read.style.StyleItem;
import com.torbedor.iReader.setting.ui.ActivityFont;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopFont;
import com.torbedor.iReader.ui.extension.pop.PopFontActionListener;
import com.torbedor.iReader.ui.extension.pop.PopReadCustom;
import com.torbedor.iReader.ui.extension.pop.PopReadProgress;
import com.torbedor.iReader.ui.extension.pop.PopReadStyle;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.listener.AutoScrollListener;

/**
 * What the TXT reader's pops report: each choice is kept in the reading settings and applied to
 * the page (font, size, colours, brightness, jump, auto-scroll speed, page-turn effect).
 */
final class ReadPopListener implements PopFont.OnFontSizeChangeListener, PopFontActionListener, AliquotListener,
        PopReadStyle.OnStyleChangeListener, PopReadCustom.OnSettingChangeListener, PopReadCustom.OnAnimationSelectListener,
        PopBright.OnBrightnessChangeListener, CompoundButton.OnCheckedChangeListener,
        PopReadProgress.OnProgressChangeListener, AutoScrollListener {
    final Activity_BookBrowser_TXT reader;

    ReadPopListener(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    @Override
    public final void onFontSizeChanged(int size) {
        // The size is stored before applyStyle so that the restyle reads the new value.
        reader.helper.setFontSize(size);
        reader.applyStyle();
    }

    /** PopZoom: value -1 smaller, +1 larger. */
    @Override
    public final void onTabMenuClick(MenuItem item) {
        // Each tap moves the size by two, clamped to 12 to 40. For example, size 40 with value +1
        // gives 42, which is held at 40, and size 13 with value -1 gives 11, which is raised to
        // 12.
        onFontSizeChanged(Math.max(12, Math.min(40, reader.helper.fontSize + 2 * item.value)));
    }

    @Override
    public final void onFontSelected(String fontName) {
        // Picking the entry named as the default font stores an empty path instead of that name.
        reader.helper.setFontPath(reader.getString(R.string.read_font_default).equals(fontName) ? "" : fontName);
        reader.applyStyle();
    }

    /** PopFont reports fonts by name (onFontSelected). */
    @Override
    public final void onPositionSelected(int index) {
    }

    @Override
    public final void onMoreSelected() {
        reader.startActivity(new Intent(reader, ActivityFont.class));
    }

    @Override
    public final void onStyleChanged(StyleItem item, int type) {
        // Type 2 is the custom entry: the tool pop is hidden and the custom colour pop opened, and
        // no colours change. Any other type copies the item's font and background colours.
        if (type == 2) {
            reader.toolPop.hide();
            reader.showCustomPop();
        } else {
            reader.helper.setColors(item.fontColor, item.bgColor);
            reader.applyStyle();
        }
    }

    @Override
    public final void onSettingChanged(int key, int color) {
        // Key 0 replaces the font colour and key 1 the background, with the other kept from the
        // helper. Any other key keeps both but still restyles.
        reader.helper.setColors(key == 0 ? color : reader.helper.fontColor, key == 1 ? color : reader.helper.bgColor);
        reader.applyStyle();
    }

    @Override
    public final void onAnimationSelected(int index) {
        // The index is a position in the list returned by pageTurnEffectItems, and the item's
        // value, not the index, is what gets stored.
        reader.helper.setPageTurnEffect(((MenuItem) PopupMenuFactory.pageTurnEffectItems().get(index)).value);
    }

    @Override
    public final void onBrightnessChanged(int percent) {
        // The percent becomes a fraction, so 50 becomes 0.5. Dragging also turns off following the
        // system brightness.
        reader.helper.setBrightness(percent / 100.0F, false);
        reader.applyBrightness();
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean followSystem) {
        // The switch keeps the stored level and changes only whether brightness follows the
        // system.
        reader.helper.setBrightness(reader.helper.brightness, followSystem);
        reader.applyBrightness();
    }

    @Override
    public final void onProgressChanged(int percent) {
        reader.jumpToPercent(percent);
    }

    @Override
    public final void onSpeedChanged(int speed) {
        // The speed is stored first, then startAutoScroll is called again so the new speed is
        // used.
        reader.helper.setScrollSpeed(speed);
        reader.startAutoScroll();
    }
}
