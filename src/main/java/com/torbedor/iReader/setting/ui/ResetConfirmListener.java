/*
 * Handles the answer to the reset confirmation dialog: on a positive answer it shows a toast, runs
 * the activity's static reset with the click listener's activity, then shows a second toast.
 */
package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

class ResetConfirmListener implements BackupCallback
{
	final SettingDefaultClickListener	clickListener;

	ResetConfirmListener(final SettingDefaultClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onResult(final boolean ok, final Object param1) {
		// A negative answer, like cancel, leaves the settings untouched.
		if (ok) {
			AppUtil.showToast(R.string.tip_hint_resetting);
			ActivitySettingDefault.resetAllSettings(clickListener.activity);
			AppUtil.showToast(R.string.tip_reset_state);
		}
	}
}
