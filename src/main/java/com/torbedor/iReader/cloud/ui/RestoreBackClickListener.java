/*
 * Closes the restore screen by finishing CloudRestoreActivity when its view is clicked.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

final class RestoreBackClickListener implements View.OnClickListener 
{
	final CloudRestoreActivity activity;

	RestoreBackClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) 
	{
		activity.finish();
	}
}
