/*
 * Reacts to ShareAccount results for a ShareDialog. Result 1 posts the dialog's saved params, 2
 * only hides the progress dialog, 3 hides it and toasts the String in data, and 4 toasts success.
 */
package com.torbedor.iReader.share;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class ShareDialogCallback implements ShareCallback {

	final ShareDialog dialog;

	ShareDialogCallback(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public final void onResult(int what, Object data) {
		switch (what) {
		case 1:
			boolean fPic = dialog.params.containsKey("pic");
			dialog.dismiss();
			String url;
			// QqShare always uses the picture endpoint here, while SinaShare picks by whether
			// "pic" is present.
			if (dialog.shareImpl instanceof QqShare) {
				url = "https://open.t.qq.com/api/t/add_pic";
			} else {
				if (fPic)
					url = "https://upload.api.weibo.com/2/statuses/upload.json";
				else
					url = "https://api.weibo.com/2/statuses/update.json";
			}
			dialog.shareImpl.request(url, "POST", dialog.params);
			break;
		case 2:
			AppUtil.hideProgressDialog();
			break;
		case 3:
			AppUtil.hideProgressDialog();
			AppUtil.showToast((String) data);
			break;
		case 4:
			AppUtil.showToast(R.string.share_share_success);
			AppUtil.hideProgressDialog();
			break;
		default:
			break;
		}
	}
}
