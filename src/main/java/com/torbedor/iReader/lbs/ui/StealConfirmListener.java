/*
 * Handles the dialog asking whether to go on with a book whose file already exists locally. A
 * button whose value is true shows the activity's loading dialog, which opens the book after two
 * seconds. Every button then closes this dialog.
 */
package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class StealConfirmListener implements OnDialogActionListener
{
    final LBS_BookPage_Activity activity;
    private final AlertDialog dialog;
    
    StealConfirmListener(LBS_BookPage_Activity activity,AlertDialog dialog)
    {
	this.activity = activity;
	this.dialog = dialog;
    }
    
    @Override
    public final void onDialogAction(View view, CharSequence charSequence, int position, Object obj)
    {
	if ((Boolean) obj)
	    activity.showLoadingDialog();
	dialog.cancel();
    }
}
