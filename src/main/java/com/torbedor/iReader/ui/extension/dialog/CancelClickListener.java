/*
 * Closes the owning WaitDialog on any button-group action, whatever the button, text or params.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

/** dialog 监听类. */
final class CancelClickListener implements OnDialogActionListener
{
	/** dialog 监听类. */
	final WaitDialog	owner;

	/**
	 * @param dialog
	 *            dialog.
	 */
	CancelClickListener( WaitDialog dialog )
	{
		// Kept so the callback closes this specific dialog.
		owner = dialog;
	}

	@Override
	public final void onDialogAction( View view, CharSequence text,
			int buttonId, Object params )
	{
		owner.dismiss();
	}
}
