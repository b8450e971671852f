/*
 * Closes the PDF settings activity when the header's back button is tapped, going through the
 * activity's one-second finish check.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	final ActivitySettingPDF activity;

	FinishClickListener(ActivitySettingPDF activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
