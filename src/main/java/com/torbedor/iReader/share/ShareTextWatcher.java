/*
 * Keeps the ShareDialog send button label in step with the text length: above maxLength (140) it
 * shows the auto-picture label, matching SendClickListener, which truncates overlong text and may
 * attach a picture.
 */
package com.torbedor.iReader.share;

import android.text.Editable;
import android.text.TextWatcher;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

final class ShareTextWatcher implements TextWatcher {

	final ShareDialog dialog;

	ShareTextWatcher(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (dialog.shareText.getText().toString().length() > dialog.maxLength)
			dialog.shareButton.setText(R.string.share_auto_pic);
		else
			dialog.shareButton.setText(R.string.share_title);

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
