/*
 * Settings screen with three rows: a zoom switch and two pop-up rows for the screen-off time and
 * the sleep reminder. onCreate binds the rows and their listeners. onResume calls updateSettings,
 * which fills the rows from ReadManager's settings and PopupMenuFactory's current mode names.
 * showItemsPopup opens a MenuDialog of choices under a title.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import java.util.ArrayList;

/** Settings of the HTML/CHM reader: zoom, screen-off time and sleep reminder. */
public class ActivitySettingCHM extends ActivityBase {
    ReadSettings readSettings;
    Line_SlideText screenCloseItem;
    Line_SlideText sleepItem;
    private Line_CheckBox zoomItem;

    /**
     * The MenuDialog is handed to its own click listener together with the activity; 19 is passed
     * to showMenu as given.
     */
    static void showItemsPopup(ActivitySettingCHM chm, ArrayList list, int titleRes) {
        MenuDialog menu = new MenuDialog(chm);
        menu.showMenu(AppUtil.getString(titleRes), list, 19, new SettingChmClickListener(chm, menu));
    }

    /** The rows show the stored values. */
    final void updateSettings() {
        // The values come from ReadManager's shared settings, not from the readSettings field.
        zoomItem.setChecked(ReadManager.getInstance().getSettings().zoomEnabled);
        screenCloseItem.setTitles(AppUtil.getString(R.string.setting_title_group_screenClose), PopupMenuFactory.lightModeName());
        sleepItem.setTitles(AppUtil.getString(R.string.setting_title_group_sleep), PopupMenuFactory.sleepModeName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chm_setting);
        readSettings = new ReadSettings();
        TitleTextView titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(R.string.setting);
        findViewById(R.id.public_top_btn_l).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
        zoomItem = (Line_CheckBox) findViewById(R.id.setting_read_disable_zoom_id);
        zoomItem.setLabelRes(R.string.dialog_menu_read_zoom);
        zoomItem.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        zoomItem.setCheckListener(new ChmSwitchListener(this));
        // A single ChmPopListener serves both slide rows.
        ChmPopListener popListener = new ChmPopListener(this);
        screenCloseItem = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepItem = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        screenCloseItem.setTitleIcon(R.drawable.display_switch);
        sleepItem.setTitleIcon(R.drawable.remind);
        screenCloseItem.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        sleepItem.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        screenCloseItem.setListener(popListener);
        sleepItem.setListener(popListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after onCreate has bound the rows, so values changed in the
        // pop-ups show again.
        updateSettings();
    }
}
