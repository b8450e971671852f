/*
 * Long-click listener for the book page's web view that reports every long press as consumed, so
 * the web view's own long-press handling does not run.
 */
package com.torbedor.iReader.lbs.ui;

import android.view.View;

final class BookPageLongClickListener implements View.OnLongClickListener
{
    final LBS_BookPage_Activity activity;
    
    BookPageLongClickListener(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final boolean onLongClick(View v)
    {
	return true; // 屏蔽长按事件
    }
}
