/*
 * Keeps FeedbackDialog's remaining count in step with the message box and shows a toast warning at
 * the limit.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class MaxLengthWatcher implements TextWatcher
{
	final FeedbackDialog	owner;

	MaxLengthWatcher( FeedbackDialog dialog )
	{
		owner = dialog;
	}

	@Override
	public final void onTextChanged( CharSequence s, int start, int before,
			int count )
	{
		// The length is read from the box, not from s: with 150 characters and the default limit
		// of 200, remaining becomes 50.
		owner.remaining = owner.maxLength - owner.messageBox.getText().length();
		// Every edit at or past the limit shows the toast again; the input itself is not blocked
		// here.
		if ( owner.messageBox.getText().length() >= owner.maxLength )
		{
			AppUtil.showToast( R.string.feedback_max );
		}
	}

	@Override
	public final void beforeTextChanged( CharSequence s, int start, int count,
			int after )
	{

	}

	@Override
	public final void afterTextChanged( Editable s )
	{
	}
}
