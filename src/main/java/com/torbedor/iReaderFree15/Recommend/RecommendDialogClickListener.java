/*
 * Routes clicks from the recommendation dialog. The cancel view and the two action views mark the
 * recommendation as clicked and close the dialog. Cancel also clears the unpacked files, while an
 * action view runs the manager's action. For a type 3 action with no network, an action view only
 * shows a toast and leaves the flag unset. Clicking either content panel just closes the dialog.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.config.ConfigManager;

final class RecommendDialogClickListener implements View.OnClickListener {
	final RecommendDialog dialog;

	RecommendDialogClickListener(final RecommendDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View view) {
		if (view.getId() == R.id.recommend_cancel) {
			ConfigManager.getInstance().putBoolean(
			"RecommendClicked", true);
			dialog.dismiss();
			RecommendManager.getInstance().clearCache();
		} else if (view.getId() == R.id.recommend_click
				|| view.getId() == R.id.button) {
			dialog.dismiss();
			int type = dialog.manager.getConfig().actionType;
			// Only type 3 opens skipUrl online, so only that type is checked against a net type of
			// -1.
			switch (type) {
			case 3:
				if (Device.getNetType() == -1) {
					AppUtil.showToast(R.string.tip_net_error);
					return;
				}
				break;
			default:
				break;
			}
			// The flag is stored before performAction runs, and performAction clears the unpacked
			// files once it has acted.
			ConfigManager.getInstance().putBoolean(
					"RecommendClicked", true);
			dialog.manager.performAction();

		} else if (view.getId() == R.id.recommend_image_view
				|| view.getId() == R.id.recommend_image_text_view) {
			dialog.dismiss();
		}
	}
}
