/*
 * Entry screen for the nearby-books feature. Its WelcomeClickListener either asks for location to
 * be enabled, or shows a progress dialog tagged "Loaction", gives this activity's handler to
 * LbsLocationManager and schedules message 4000. handleMessage answers 4000 or 4004 by closing
 * this screen and opening LBS_BookPage_Activity with the "LactionFrist" extra, so the book page
 * loads its web page without a second wait. onConfirm with the "Loaction" tag stops locating
 * instead.
 */
package com.torbedor.iReader.lbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.lbs.LbsLocationManager;
import com.torbedor.iReader.ui.extension.view.Button_TH;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

public class LBSWelcomeActivity extends ActivityBase implements DialogCallback
{
    private View.OnClickListener clickListener = new WelcomeClickListener(this);

    /**
     * Shared by the message path and onConfirm: stops the location manager and hides the progress
     * dialog that AppUtil is showing.
     */
    private static void stopLocationAndLoading()
    {
	LbsLocationManager.getInstance().stopLocation();// 关闭定位	
	AppUtil.hideProgressDialog();
    }

    @Override
    protected final void handleMessage(Message msg)
    {
	super.handleMessage(msg);
	switch (msg.what)
	{
	case 4000:// 定位
	    LbsLocationManager.getInstance().startLocation();
	    stopLocationAndLoading();
	    // 继续执行 4004，进入附近图书页面
	case 4004:
	    finish();
	    // Both pending messages are removed, so whichever of 4000 and 4004 arrives second cannot
	    // open the book page a second time.
	    handler.removeMessages(4000);
	    handler.removeMessages(4004);
	    Intent intent = new Intent(getApplicationContext(), LBS_BookPage_Activity.class);
	    // The book page reads this flag in onCreate and skips startLocating when it is true.
	    intent.putExtra("LactionFrist",true);
	    startActivity(intent);
	    ScreenUtil.overrideTransition(this, R.anim.push_left_in,R.anim.push_left_out);	
	    break;
	}
    }

    @Override
    public final void onConfirm(Object obj)
    {
	String text = (String) obj;
	// Only the "Loaction" tag set by WelcomeClickListener stops locating; null, empty or other
	// tags are ignored.
	if (!TextUtils.isEmpty(text) && text.equals("Loaction"))
	    stopLocationAndLoading();
    }

    @Override
    public void finish()
    {
	super.finish();
	// Every finish, including the one in handleMessage, sets the right-slide transition; that path
	// then sets its own left-slide transition after starting the book page.
	ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.lbs_cover);

	ImageView_EX_TH lefButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);// 标题左边的按钮
	lefButton.setVisibility(View.VISIBLE);
	lefButton.setOnClickListener(clickListener);

	ImageView_EX_TH rightButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
	// Hidden here, while the book page uses the same id as its refresh button.
	rightButton.setVisibility(View.INVISIBLE);

	TitleTextView title = (TitleTextView) findViewById(R.id.public_top_text_Id);
	title.setText(getString(R.string.lbs_title));

	Button_TH nearbyButton = (Button_TH) findViewById(R.id.nearby_button);
	nearbyButton.setOnClickListener(clickListener);

	// The account is auto-registered when the user name is empty; the book page's loadLbsPage
	// loads nothing without a user name.
	if (UserAccount.getInstance().getUserName().length() <= 0)
	    UserAccount.getInstance().resetAndAutoRegister();// 注册用户
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
    }

    @Override
    protected void onResume()
    {
	super.onResume();
    }
}
