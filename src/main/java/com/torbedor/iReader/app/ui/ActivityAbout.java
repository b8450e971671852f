/*
 * Builds the About screen: onCreate inflates the layout, wires the top bar's back button and hides
 * its right-hand control, then fills five row widgets with titles and values. The version row
 * shows the package's versionName read from PackageManager, and a fixed default string when that
 * lookup throws. Only the legal, update and hotline rows get the shared item click listener and an
 * arrow icon; the version and serial rows only display text. finish() adds a slide-right
 * transition after closing.
 */
package com.torbedor.iReader.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

public class ActivityAbout extends ActivityBase
{
	private TitleTextView titleView;
	ImageView_EX_TH backButton;
	private Line_SlideText versionItem;
	private Line_SlideText serialItem;
	Line_SlideText updateItem;
	Line_SlideText hotlineItem;
	Line_SlideText legalItem;
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
		titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleView.setText(R.string.dialog_menu_about);
		backButton.setOnClickListener(backClickListener);
		
		legalItem = (Line_SlideText) findViewById(R.id.about_legal_provision);
		updateItem = (Line_SlideText) findViewById(R.id.about_update_soft);
		versionItem = (Line_SlideText) findViewById(R.id.about_version);
		serialItem = (Line_SlideText) findViewById(R.id.about_serial_number);
		hotlineItem = (Line_SlideText) findViewById(R.id.about_service_hotline);
		
		// Default shown when the package lookup below fails; the catch only logs the exception, so
		// the version row still receives this value.
		String versionName = "6700";
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;	
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// 点击条目
		legalItem.setListener(this.itemClickListener);
		updateItem.setListener(this.itemClickListener);
		hotlineItem.setListener(this.itemClickListener);
		legalItem.setTitles(AppUtil.getString(R.string.about_legal_provision),"");
		updateItem.setTitles(AppUtil.getString(R.string.about_update_soft),"");
		serialItem.setTitles(AppUtil.getString(R.string.about_serial_number),"108598");
		hotlineItem.setTitles(AppUtil.getString(R.string.about_service_hotline),AppUtil.getString(R.string.about_telphone));
		//版本类别及版本号
		versionItem.setTitles(AppUtil.getString(R.string.about_version), versionName);

		updateItem.setSubtitleIcon(R.drawable.arrowleft_newscene);
		legalItem.setSubtitleIcon(R.drawable.arrowleft_newscene);
		hotlineItem.setSubtitleIcon(R.drawable.arrowleft_newscene);
	}

	/**
	 * Field initializers run during construction, before onCreate, so both listeners already exist
	 * when onCreate hands them to the views; each receives this activity.
	 */
	private ItemClickListener itemClickListener = new AboutItemClickListener(this);
	
	private View.OnClickListener backClickListener = new AboutBackClickListener(this);

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish() so the closing screen slides out to the right, the same
		// transition ActivityLegalProvision uses.
		ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
}
