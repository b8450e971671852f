/*
 * Builds the reader's default-settings screen. onCreate inflates the layout, looks up each setting
 * row, and gives it an icon, a label and one of the listeners built in the constructor;
 * refreshViews then fills the rows from ConfigManager's read configuration. Those listeners hold
 * this activity and reach back into its package-visible row fields and helpers such as
 * showPopupMenu, refreshEffects, openSkin and openFont. Backup and restore are started as
 * BackupTask objects from onResult, and handleMessage reacts to the 900 and 2004 messages.
 * refreshViews runs on every onResume, so the rows show changes made on the skin and font screens.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.setting.task.BackupTask;
import com.torbedor.iReader.setting.task.CacheCleanTask;
import com.torbedor.iReader.ui.animation.ScrollListener;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;
import com.torbedor.iReader.ui.extension.dialog.ListDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public class ActivitySettingDefault extends ActivityBase implements View.OnClickListener, BackupCallback
{

    /**
     * The listeners are built here, before onCreate runs, because onCreate hands them to the rows.
     * Each one receives this activity so it can read and update the package-visible row fields.
     */
    public ActivitySettingDefault()
    {
        scrollListener = new DefaultSettingAnimListener(this);
        itemClickListener = new SettingDefaultClickListener(this);
        checkBoxListener = new SettingDefaultCheckListener(this);
    }

    // Shows a list dialog titled with the given string resource
    void showPopupMenu(ArrayList list, int titleResId)
    {
        // The click listener gets both the activity and this dialog instance, so a pick in the
        // list can act on the screen and on the dialog that showed it.
        ListDialog dialog = new ListDialog(this);
        dialog.showMenu(AppUtil.getString(titleResId), list, 19, new SettingDefaultPopupClickListener(this, dialog));
    }

    // Resets both configurations to defaults and refreshes the screen
    static void resetAllSettings(ActivitySettingDefault activity)
    {
        // Order matters here. The defaults are written first, then applySkin reloads ConfigManager
        // and loads the skin named in the config. refreshViews runs last so the rows show the
        // resulting values.
        ConfigManager.getInstance().getReadConfig().resetDefaults();
        applySkin();
        activity.refreshViews();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        // No request code is handled here. After the skin screen, opened with request code 3,
        // returns, onResume's refreshViews redraws the rows instead.
        super.onActivityResult(i, j, intent);
    }

    @Override
    public final void onResult(boolean flag, Object obj)
    {
        // obj is both the operation tag and the string handed to BackupTask, and flag is the
        // confirmation, so a false flag starts nothing. A restore starts BackupTask with false and
        // a backup with true, both using AppPaths.getBackupPath().
        if (obj == "restore")
        {
            if (flag)
            {
                (new BackupTask(false, AppPaths.getBackupPath(), (String)obj)).start();
            }
        } else
        if (obj == "bak" && flag)
        {
            (new BackupTask(true, AppPaths.getBackupPath(), (String)obj)).start();
        }
    }

    /**
     * A cancelled dialog starts no task and changes no state.
     */
    @Override
    public final void onCancel()
    {
    }

    final void openFont()
    {
        // The font screen is started without expecting a result; the font chosen there appears on
        // return through onResume.
        startActivity(new Intent(this, ActivityFont.class));
        // The slide-in transition is set right after the launch so that it applies to this screen
        // change.
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    final void openSkin()
    {
        // Starts the skin screen for a result with an empty SkinName extra; push-left is the same
        // transition openFont uses.
        Intent intent = new Intent(this, ActivitySkin.class);
        intent.putExtra("SkinName", "");
        startActivityForResult(intent, 3);
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish()
    {
        super.finish();
        // The push-right transition mirrors the push-left used when opening sub-screens, so
        // leaving this screen slides the other way.
        ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    final void refreshViews()
    {
        // Every row is set from the read configuration, so this can run whenever that config
        // changes: on resume, after a reset and after a restore.
        String s = ConfigManager.getInstance().getReadConfig().fontName;
        skinCurrent.setTitles(AppUtil.getString(R.string.setting_soft_skin), ConfigManager.getInstance().getReadConfig().skinName);
        Line_SlideText fontLine = fontCurrent;
        String fontTitle = AppUtil.getString(R.string.setting_soft_font);
        // A null or empty fontName is shown as the system_default string. For example, fontName ""
        // shows that label, while a set name is shown as it is.
        if (s == null || s.equals(""))
        {
            s = AppUtil.getAppContext().getResources().getString(R.string.system_default);
        }
        fontLine.setTitles(fontTitle, s);
        openBookEffect.setLabelRes(R.string.setting_soft_open_effect);
        openBookEffect.setChecked(ConfigManager.getInstance().getReadConfig().openBookEffect);
        topInfoBar.setChecked(ConfigManager.getInstance().getReadConfig().showTopInfoBar);
        bottomInfoBar.setChecked(ConfigManager.getInstance().getReadConfig().showBottomInfoBar);
        batteryType.setChecked(ConfigManager.getInstance().getReadConfig().showBatteryPercent);
        groupItemReadSh.setChecked(ConfigManager.getInstance().getReadConfig().firstLineIndent);
        coverFlower.setChecked(ConfigManager.getInstance().getReadConfig().showCoverFlower);
        groupItemReadSb.setChecked(ConfigManager.getInstance().getReadConfig().showBookSide);
        pushSwitch.setChecked(ConfigManager.getInstance().getReadConfig().pushEnabled);
        showState.setChecked(ConfigManager.getInstance().getReadConfig().showStatusBar);
        readSoundKey.setChecked(ConfigManager.getInstance().getReadConfig().soundKey);
        fullscreenNextPage.setChecked(ConfigManager.getInstance().getReadConfig().fullscreenClickNextPage);
        // refreshEffects updates the effect and timing rows, and the three setTheme calls then
        // reapply theme colors to the header after a skin change.
        refreshEffects();
        topLayout.setTheme();
        titleView.setTheme();
        backButton.setTheme();
    }

    static void applySkin()
    {
        // The reload comes first so that the skinName read next comes from the freshly loaded
        // configuration; the theme manager then loads that skin.
        ConfigManager.getInstance().reload();
        AppUtil.themeManager.loadSkin(ConfigManager.getInstance().getReadConfig().skinName);
    }

    final void refreshEffects()
    {
        // The four slide rows show the currently selected option names from PopupMenuFactory. This
        // method is also called at the end of refreshViews.
        page3D.setLabelRes(R.string.setting_soft_3d);
        page3D.setChecked(ConfigManager.getInstance().getReadConfig().use3DPageTurn);
        autoScrollEffect.setTitles(AppUtil.getString(R.string.setting_autoscroll_effect), PopupMenuFactory.autoscrollEffectName());
        pageTurnEffect.setTitles(AppUtil.getString(R.string.setting_pageturn_effect), PopupMenuFactory.pageTurnEffectName());
        lightTime.setTitles(AppUtil.getString(R.string.setting_title_group_screenClose), PopupMenuFactory.lightModeName());
        sleepTime.setTitles(AppUtil.getString(R.string.setting_title_group_sleep), PopupMenuFactory.sleepModeName());
    }

    @Override
    public void onClick(View view)
    {
        // The back button is the only view given this listener in onCreate. The skin and font ids
        // are also matched here, leading to openSkin and openFont.
        int id = view.getId();
        if (R.id.public_top_btn_l == id)
        {
            finish();
        } else
        if (R.id.setting_soft_skin_curr == id)
        {
            openSkin();
        } else
        if (R.id.setting_soft_font_curr == id)
        {
            openFont();
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Every lookup below depends on this layout, and each findViewById result is cast to the
        // row type the layout is expected to hold.
        setContentView(R.layout.setting_system_default_tab);
        scrollerH = (ScrollerFullScreenHorizontal)findViewById(R.id.setting_scroll_h);
        topLayout = (ThemeRelativeLayout)findViewById(R.id.setting_default_top_id);
        backButton = (ImageView_EX_TH)findViewById(R.id.public_top_btn_l);
        backButton.setOnClickListener(this);
        // 4 is View.INVISIBLE, so the right header button stays hidden but keeps its space in the
        // header.
        findViewById(R.id.public_top_right).setVisibility(4);
        readSettings = new ReadSettings();
        settingScroll = (ScrollView)findViewById(R.id.setting_soft);
        titleView = (TitleTextView)findViewById(R.id.public_top_text_Id);
        styleGroup = (GroupLinearLayout)findViewById(R.id.setting_default_style);
        showGroup = (GroupLinearLayout)findViewById(R.id.setting_default_show);
        otherGroup = (GroupLinearLayout)findViewById(R.id.setting_default_o);
        styleGroup.setGroupTitle(R.string.setting_font_pb);
        showGroup.setGroupTitle(R.string.setting_title_group_show);
        otherGroup.setGroupTitle(R.string.setting_title_group_other);
        // 1 is Gravity.CENTER_HORIZONTAL, which centers the title text.
        titleView.setGravity(1);
        titleView.setText(R.string.setting);
        scrollerH.setScrollListener(scrollListener);
        // setType keeps its field default of 0 when there is no intent, and getIntExtra also
        // returns 0 when SetType is absent.
        Intent intent = getIntent();
        if (intent != null)
        {
            setType = intent.getIntExtra("SetType", 0);
        }
        switchAnimation = (HLineSwitchAnimation)findViewById(R.id.SwitchAnimation);
        // With setType 1, both the tab strip and the settings scroll are set to 8 (View.GONE). Any
        // other value fills the tab strip with the reading items in the theme's title color and
        // starts it on the first tab.
        if (setType == 1)
        {
            switchAnimation.setVisibility(8);
            settingScroll.setVisibility(8);
        } else
        {
            switchAnimation.setItems(PopupMenuFactory.readSettingItems(), AppUtil.themeManager.getColor(R.color.color_font_default_title));
            switchAnimation.setCurrentIndex(0);
        }
        // The tab listener is set in both cases, even when the strip is hidden.
        switchAnimation.setSwitchListener(new SettingDefaultTabListener(this));
        ((GroupLinearLayout)findViewById(R.id.group_title_id)).setGroupTitle(R.string.setting_title_group_soft_backup_reco);
        // Backup and restore group: each slide row forwards clicks to itemClickListener, and the
        // push switch forwards toggles to checkBoxListener.
        pushSwitch = (Line_CheckBox)findViewById(R.id.setting_push_switch);
        softBackup = (Line_SlideText)findViewById(R.id.setting_soft_backup);
        softRecovery = (Line_SlideText)findViewById(R.id.setting_soft_recovery);
        resetData = (Line_SlideText)findViewById(R.id.setting_resetting);
        cleanShareData = (Line_SlideText)findViewById(R.id.setting_clean_share_data);
        cleanCache = (Line_SlideText)findViewById(R.id.setting_clean_cache_id);
        pushSwitch.setIcon(R.drawable.disturb_icon);
        cleanCache.setTitleIcon(R.drawable.clean);
        cleanShareData.setTitleIcon(R.drawable.abolish_account);
        softBackup.setTitleIcon(R.drawable.backup);
        softRecovery.setTitleIcon(R.drawable.restore);
        resetData.setTitleIcon(R.drawable.restitute);
        pushSwitch.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        pushSwitch.setCheckListener(checkBoxListener);
        cleanShareData.setListener(itemClickListener);
        resetData.setListener(itemClickListener);
        softRecovery.setListener(itemClickListener);
        softBackup.setListener(itemClickListener);
        cleanCache.setListener(itemClickListener);
        softBackup.setTitle(AppUtil.getString(R.string.setting_soft_backUp));
        softRecovery.setTitle(AppUtil.getString(R.string.setting_soft_recovery));
        resetData.setTitle(AppUtil.getString(R.string.setting_data_reset));
        cleanShareData.setTitle(AppUtil.getString(R.string.setting_share_data_clean));
        cleanCache.setTitle(AppUtil.getString(R.string.setting_cache_clean));
        pushSwitch.setLabelRes(R.string.setting_push_switch);
        // Reading-control switches: volume-key page turning and tap-to-turn in fullscreen share
        // the switch background and checkBoxListener.
        readSoundKey = (Line_CheckBox)findViewById(R.id.setting_read_sound_key_id);
        fullscreenNextPage = (Line_CheckBox)findViewById(R.id.setting_fullscreen_nextpage_id);
        readSoundKey.setIcon(R.drawable.trunpage_in_volume_keys);
        fullscreenNextPage.setIcon(R.drawable.fundisplay_click);
        readSoundKey.setCheckListener(checkBoxListener);
        fullscreenNextPage.setCheckListener(checkBoxListener);
        readSoundKey.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        fullscreenNextPage.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        readSoundKey.setLabelRes(R.string.setting_sound_effect);
        fullscreenNextPage.setLabelRes(R.string.setting_fullscreen_nextpage);
        // Layout switches for first-line indent, cover flower and book side; their checked state
        // is filled in later by refreshViews.
        groupItemReadSh = (Line_CheckBox)findViewById(R.id.setting_groupItem_read_sh);
        coverFlower = (Line_CheckBox)findViewById(R.id.setting_groupItem_read_h_book_cover);
        groupItemReadSb = (Line_CheckBox)findViewById(R.id.setting_groupItem_read_sb);
        groupItemReadSh.setIcon(R.drawable.first_line);
        coverFlower.setIcon(R.drawable.view_twopage);
        groupItemReadSb.setIcon(R.drawable.book_side);
        groupItemReadSh.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        coverFlower.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        groupItemReadSb.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        groupItemReadSh.setCheckListener(checkBoxListener);
        coverFlower.setCheckListener(checkBoxListener);
        groupItemReadSb.setCheckListener(checkBoxListener);
        groupItemReadSh.setLabelRes(R.string.setting_frist_sj);
        coverFlower.setLabelRes(R.string.setting_cover_flower);
        groupItemReadSb.setLabelRes(R.string.setting_book_bian);
        ((GroupLinearLayout)findViewById(R.id.group_title_id_effect)).setGroupTitle(R.string.setting_title_effect);
        // Effect group: the 3D switch goes to checkBoxListener, while the two effect rows open
        // drop-down choices through itemClickListener, as their down-arrow icon shows.
        page3D = (Line_CheckBox)findViewById(R.id.setting_page_3d);
        autoScrollEffect = (Line_SlideText)findViewById(R.id.setting_autoscroll_effect_id);
        pageTurnEffect = (Line_SlideText)findViewById(R.id.setting_pageturn_effect_id);
        autoScrollEffect.setTitleIcon(R.drawable.auto_reading);
        pageTurnEffect.setTitleIcon(R.drawable.turn_page);
        page3D.setIcon(R.drawable.opengl);
        page3D.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        autoScrollEffect.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        pageTurnEffect.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        page3D.setCheckListener(checkBoxListener);
        autoScrollEffect.setListener(itemClickListener);
        pageTurnEffect.setListener(itemClickListener);
        // The skin and font rows use a left arrow instead of a down arrow because they open
        // separate screens rather than a list.
        skinCurrent = (Line_SlideText)findViewById(R.id.setting_soft_skin_curr);
        fontCurrent = (Line_SlideText)findViewById(R.id.setting_soft_font_curr);
        skinCurrent.setTitleIcon(R.drawable.theme);
        fontCurrent.setTitleIcon(R.drawable.text);
        skinCurrent.setSubtitleIcon(R.drawable.arrowleft_newscene);
        fontCurrent.setSubtitleIcon(R.drawable.arrowleft_newscene);
        skinCurrent.setListener(itemClickListener);
        fontCurrent.setListener(itemClickListener);
        ((GroupLinearLayout)findViewById(R.id.group_title_id_screen_time)).setGroupTitle(R.string.setting_screen_time);
        // Timing rows for sleep and screen light; their values come from PopupMenuFactory in
        // refreshEffects.
        sleepTime = (Line_SlideText)findViewById(R.id.setting_sleep_id);
        lightTime = (Line_SlideText)findViewById(R.id.setting_light_id);
        sleepTime.setTitleIcon(R.drawable.remind);
        lightTime.setTitleIcon(R.drawable.display_switch);
        sleepTime.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        lightTime.setSubtitleIcon(R.drawable.arrowdown_openwindow);
        sleepTime.setListener(itemClickListener);
        lightTime.setListener(itemClickListener);
        // Display switches for the status bar, the top and bottom info bars, and the battery
        // percentage, each tied to a boolean in the read configuration.
        showState = (Line_CheckBox)findViewById(R.id.setting_read_show_state_id);
        topInfoBar = (Line_CheckBox)findViewById(R.id.setting_read_show_topinfobar_id);
        bottomInfoBar = (Line_CheckBox)findViewById(R.id.setting_read_show_bottominfobar_id);
        batteryType = (Line_CheckBox)findViewById(R.id.setting_read_show_battarytype_id);
        showState.setLabelRes(R.string.setting_showState);
        topInfoBar.setLabelRes(R.string.setting_showtopbar);
        bottomInfoBar.setLabelRes(R.string.setting_showbottombar);
        batteryType.setLabelRes(R.string.setting_showpercentBattery);
        showState.setCheckListener(checkBoxListener);
        topInfoBar.setCheckListener(checkBoxListener);
        bottomInfoBar.setCheckListener(checkBoxListener);
        batteryType.setCheckListener(checkBoxListener);
        showState.setIcon(R.drawable.taskbar);
        bottomInfoBar.setIcon(R.drawable.bottom_info);
        topInfoBar.setIcon(R.drawable.top_info);
        batteryType.setIcon(R.drawable.bettery);
        bottomInfoBar.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        showState.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        topInfoBar.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        batteryType.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
        // The open-book-effect row is set up last; refreshViews sets its label again before
        // setting its checked state.
        openBookEffect = (Line_CheckBox)findViewById(R.id.setting_soft_open_book_effect);
        openBookEffect.setCheckListener(checkBoxListener);
        openBookEffect.setIcon(R.drawable.openbook_effect);
        openBookEffect.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
    }

    @Override
    protected final void handleMessage(Message message)
    {
        switch (message.what)
        {
        // cache cleaning finished
        case 900:
            // Clearing cacheTask marks the cleaning as over before the progress dialog is hidden
            // and the success toast is shown.
            cacheTask = null;
            hideProgressDialog();
            AppUtil.showToast(getResources().getString(R.string.clean_cache_succ));
            break;

        // settings restored, reload and refresh
        case 2004:
            // After a restore, applySkin reloads the config and skin, and refreshViews redraws the
            // rows. The pending download records are then loaded again before all of them are
            // resumed.
            applySkin();
            refreshViews();
            PendingDownloadManager.getInstance().loadRecords();
            PendingDownloadManager.getInstance().resumeAll();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rows are redrawn on every resume, so values changed on the skin or font screens appear
        // on return.
        refreshViews();
    }

    /**
     * Horizontal scroller whose movement is reported to scrollListener.
     */
    ScrollerFullScreenHorizontal scrollerH;
    private ScrollListener scrollListener;
    /**
     * Comes from the SetType intent extra; 1 hides the tab strip and the settings scroll.
     */
    private int setType;
    private GroupLinearLayout styleGroup;
    private ImageView_EX_TH backButton;
    private GroupLinearLayout showGroup;
    private TitleTextView titleView;
    private GroupLinearLayout otherGroup;
    private ThemeRelativeLayout topLayout;
    /**
     * Slide rows: each shows a title and a current value and passes clicks to itemClickListener;
     * the listener reads these fields to tell which row was hit.
     */
    Line_SlideText sleepTime;
    Line_SlideText lightTime;
    Line_SlideText softBackup;
    Line_SlideText softRecovery;
    Line_SlideText resetData;
    Line_SlideText cleanCache;
    Line_SlideText cleanShareData;
    Line_SlideText skinCurrent;
    Line_SlideText fontCurrent;
    Line_SlideText autoScrollEffect;
    Line_SlideText pageTurnEffect;
    ReadSettings readSettings;
    /**
     * Switch rows that mirror boolean fields of the read configuration; toggles are passed to
     * checkBoxListener.
     */
    Line_CheckBox showState;
    Line_CheckBox topInfoBar;
    Line_CheckBox bottomInfoBar;
    Line_CheckBox batteryType;
    Line_CheckBox pushSwitch;
    /**
     * Cleared to null in handleMessage when the 900 message arrives.
     */
    CacheCleanTask cacheTask;
    /**
     * Built in the constructor and shared by every slide row.
     */
    private ItemClickListener itemClickListener;
    /**
     * Built in the constructor and shared by every switch row.
     */
    private CheckBoxListener checkBoxListener;
    Line_CheckBox page3D;
    private ScrollView settingScroll;
    Line_CheckBox readSoundKey;
    Line_CheckBox fullscreenNextPage;
    Line_CheckBox groupItemReadSh;
    Line_CheckBox coverFlower;
    Line_CheckBox groupItemReadSb;
    Line_CheckBox openBookEffect;
    /**
     * Tab strip at the top. Its items and first tab are set only when setType is not 1.
     */
    HLineSwitchAnimation switchAnimation;
}
