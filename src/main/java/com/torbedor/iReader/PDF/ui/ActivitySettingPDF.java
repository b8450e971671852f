/*
 * Shows the PDF reader's settings screen: two switch rows for the status bar and the volume keys,
 * and two rows that open option menus for screen-off time and sleep time. onCreate wires both
 * switches to one shared CheckChangeListener and both menu rows to one SlideClickListener, and
 * those listeners call back into this activity through its package-visible fields.
 * refreshSettingValues reads the row values back from ReadManager's settings, and both onResume
 * and OptionSelectListener call it. A finish request in the first second after creation is
 * ignored.
 */
package com.torbedor.iReader.PDF.ui;

import android.os.Bundle;
import android.os.Message;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public class ActivitySettingPDF extends ActivityBase
{
	/**
	 * Every change made on this screen is written here by CheckChangeListener and
	 * OptionSelectListener, while the rows display values read from ReadManager's settings.
	 */
	com.torbedor.iReader.read.config.ReadSettings readSettings;
	Line_CheckBox showStateCheck;
	Line_CheckBox soundKeyCheck;
	Line_SlideText screenCloseSlide;
	Line_SlideText sleepSlide;

	/**
	 * One listener instance serves both switch rows and tells them apart by comparing the view it
	 * receives.
	 */
	private CheckBoxListener checkListener = new CheckChangeListener( this );
	private ItemClickListener slideListener = new SlideClickListener( this );

	private ThemeRelativeLayout topLayout;
	private TitleTextView titleView;
	private ImageView_EX_TH backButton;
	/**
	 * Creation time in milliseconds, set in onCreate and compared in finish.
	 */
	private long startTime = 0l;

	/**
	 * Copies the current switch states and the selected screen-off and sleep mode names into the
	 * four rows; onResume calls it, and so does each menu choice, so the rows show the latest
	 * values.
	 */
	final void refreshSettingValues()
	{
		showStateCheck.setChecked(com.torbedor.iReader.read.config.ReadManager.getInstance().getSettings().showStatusBar);
		soundKeyCheck.setChecked(com.torbedor.iReader.read.config.ReadManager.getInstance().getSettings().soundKey);
		screenCloseSlide.setTitles(AppUtil.getString(R.string.setting_title_group_screenClose), PopupMenuFactory.lightModeName());
		sleepSlide.setTitles(AppUtil.getString(R.string.setting_title_group_sleep), PopupMenuFactory.sleepModeName());
	}

	// Shows a menu of options; the chosen option is stored and the displayed values are refreshed
	void showOptionDialog(ArrayList list, int titleRes)
	{
		MenuDialog menu = new MenuDialog(this);
		menu.showMenu(AppUtil.getString(titleRes), list, 19, new OptionSelectListener(this, menu));
	}

	@Override
	protected final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
	}

	@Override
	public void finish()
	{
		long endTime = System.currentTimeMillis();

		// For example, if the screen is created at 10000 ms, a back tap at 10800 ms is ignored,
		// while one at 11200 ms closes it with a slide-right transition.
		if (endTime - startTime >= 1000L)
		{
			super.finish();
			ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_setting);
		startTime = System.currentTimeMillis();
		readSettings = new com.torbedor.iReader.read.config.ReadSettings();

		topLayout = ((ThemeRelativeLayout) findViewById(R.id.setting_default_top_id));
		titleView = ((TitleTextView) findViewById(R.id.public_top_text_Id));
		// Gravity 1 is Gravity.CENTER_HORIZONTAL.
		titleView.setGravity(1);
		titleView.setText(R.string.setting);
		backButton = ((ImageView_EX_TH) findViewById(R.id.public_top_btn_l));
		// Visibility 4 is View.INVISIBLE: the right header button is hidden but still takes its
		// space.
		findViewById(R.id.public_top_right).setVisibility(4);
		showStateCheck = ((Line_CheckBox) findViewById(R.id.setting_read_show_state_id));
		showStateCheck.setLabelRes(R.string.setting_showState);
		showStateCheck.setCheckListener(checkListener);
		showStateCheck.setIcon(R.drawable.taskbar);
		showStateCheck.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
		sleepSlide = ((Line_SlideText) findViewById(R.id.setting_sleep_id));
		screenCloseSlide = ((Line_SlideText) findViewById(R.id.setting_light_id));
		sleepSlide.setTitleIcon(R.drawable.remind);
		screenCloseSlide.setTitleIcon(R.drawable.display_switch);
		sleepSlide.setSubtitleIcon(R.drawable.arrowdown_openwindow);
		screenCloseSlide.setSubtitleIcon(R.drawable.arrowdown_openwindow);
		sleepSlide.setListener(slideListener);
		screenCloseSlide.setListener(slideListener);
		soundKeyCheck = ((Line_CheckBox) findViewById(R.id.setting_read_sound_key_id));
		soundKeyCheck.setIcon(R.drawable.trunpage_in_volume_keys);
		soundKeyCheck.setCheckListener(checkListener);
		soundKeyCheck.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
		soundKeyCheck.setLabelRes(R.string.setting_sound_effect);
		backButton.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The header theme and the row values are reapplied each time the screen returns, so
		// changes made while it was hidden are shown.
		topLayout.setTheme();
		titleView.setTheme();
		refreshSettingValues();
	}
}
