/*
 * When the loading dialog is cancelled, clears the activity's loadingDialog and removes the
 * pending 4003 message, so the book is not opened.
 */
package com.torbedor.iReader.lbs.ui;

import android.content.DialogInterface;

final class LoadingDialogCancelListener implements DialogInterface.OnCancelListener
{
    final LBS_BookPage_Activity activity;
    
    LoadingDialogCancelListener(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
	activity.loadingDialog = null;
	activity.handler.removeMessages(4003);
    }
}
