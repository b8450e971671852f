/*
 * Handles the two top-bar buttons of the book page. The left one steps back through web history or
 * closes the activity. The right one reloads the current page when there is history, and otherwise
 * restarts locating through startLocating().
 */
package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

final class BookPageClickListener implements View.OnClickListener
{
    final LBS_BookPage_Activity activity;
    
    BookPageClickListener(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
	int id = v.getId();
	if (id == R.id.public_top_btn_l)
	{
	    if (activity.webView.canGoBack())
		activity.webView.goBack();// 返回上一网页
	    else
		activity.finish();
	} else if (id == R.id.public_top_btn_r)
	{ // 点击右上角刷新按钮
	    if (activity.webView.canGoBack())
		activity.webView.reload(); // 刷新网页
	    else
		activity.startLocating(); // 无法后退时重新定位
	}
    }
}
