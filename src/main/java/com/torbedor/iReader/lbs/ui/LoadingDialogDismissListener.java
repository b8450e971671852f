/*
 * Sets the activity's loadingDialog to null whenever the loading dialog is dismissed, so
 * showLoadingDialog builds a new one on its next call.
 */
package com.torbedor.iReader.lbs.ui;

import android.content.DialogInterface;

final class LoadingDialogDismissListener implements DialogInterface.OnDismissListener
{
    final LBS_BookPage_Activity activity;
    
    LoadingDialogDismissListener(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
	activity.loadingDialog = null;
    }
}
