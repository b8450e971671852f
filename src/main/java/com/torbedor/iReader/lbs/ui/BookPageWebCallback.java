/*
 * Forwards web view events to the book page activity: event 0 calls onWebPageStarted and event 6
 * calls onWebPageError, while every other event code is ignored.
 */
package com.torbedor.iReader.lbs.ui;

import com.torbedor.iReader.online.ui.WebViewCallback;

final class BookPageWebCallback implements WebViewCallback
{
    final LBS_BookPage_Activity activity;
    
    BookPageWebCallback(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onWebEvent(int event, Object obj)
    {
	switch (event)
	{
	case 0:
	    activity.onWebPageStarted();
	    break;
	case 6:
	    activity.onWebPageError();
	    break;
	}
    }
}
