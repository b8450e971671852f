/*
 * Button listener for the book page's "turn on location" dialog: a button whose value is true
 * opens the system location source settings, and any other button does nothing.
 */
package com.torbedor.iReader.lbs.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class BookPageLocationListener implements OnDialogActionListener
{
    final LBS_BookPage_Activity activity;
    
    BookPageLocationListener(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onDialogAction(View view, CharSequence charSequence, int position, Object obj)
    {
	if ((Boolean) obj) // 点击确认按钮
	{
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); // 跳转到手机系统定位服务页面
	    activity.startActivity(intent);
	}
    }
}
