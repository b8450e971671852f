/*
 * Shows the legal-provisions screen: onCreate sets up the same top bar as the About screen (back
 * button, hidden right control, title), keeps references to two text views, and posts a delayed
 * LegalContentTask for this activity. finish() plays the slide-right exit transition.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

public class ActivityLegalProvision extends ActivityBase
{
	private TitleTextView titleView;
	private ImageView_EX_TH backButton;
	TextView contentText,contentText2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_legalprovision);	
		contentText = (TextView) findViewById(R.id.legalprovision);
		contentText2  = (TextView) findViewById(R.id.legalprovision2);
		backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
		titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleView.setText(R.string.about_legal_provision);
		backButton.setOnClickListener(new LegalBackClickListener(this));
		// Runs 300 ms later on the inherited handler; the two text views are looked up above,
		// before the task is posted.
		handler.postDelayed(new LegalContentTask(this), 300);
		
	}

	@Override
	public void finish() {
		super.finish();
		ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
	
}
