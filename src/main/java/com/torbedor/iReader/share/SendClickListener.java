/*
 * Handles the share button of ShareDialog. It checks the text and the network, builds the post
 * text within 140 characters, fills the dialog's shared params map and picks SinaShare or QqShare
 * by shareType. An authorized account posts at once, to an endpoint chosen by whether a picture is
 * attached. Otherwise an OAuthDialog opens, and ShareDialogCallback later sends the same params.
 */
package com.torbedor.iReader.share;

import android.text.TextUtils;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.tools.TextImageUtil;

final class SendClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	SendClickListener(ShareDialog shareDialog) {
		this.dialog = shareDialog;
	}

	@Override
	public final void onClick(View v) {
		String s = dialog.shareText.getText().toString();

		// f stays true when the text holds only spaces and newlines, including the empty string;
		// tabs or any other character count as content.
		boolean f = true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != ' ' && s.charAt(i) != '\n') {
				f = false;
				break;
			}
		}
		if (f) {
			AppUtil.showToast(R.string.share_input_empty);
			return;
		}

		if (Device.getNetType() == -1) {
			AppUtil.showToast(R.string.tip_net_error);
			return;
		}
		try {
			boolean isAutoPic = false;
			String shareText = dialog.shareText.getText().toString();

			if (!TextUtils.isEmpty(dialog.suffix)) {
				int oldLength = shareText.length();
				int suffixLength = dialog.suffix.length();
				StringBuilder sb = new StringBuilder();

				// 超出字数时截断正文，留出省略号和后缀的位置
				if (oldLength + suffixLength > dialog.maxLength) {
					isAutoPic = true;
					// Example with the 140 limit: text 150 and suffix 10 give 160 > 140, so
					// 140-10-4=126 characters are kept, plus "..." and the suffix, 139 in all.
					sb.append(shareText.substring(0, (dialog.maxLength - suffixLength - 4)));
					sb.append("...");
				} else
					sb.append(shareText);
				sb.append(dialog.suffix);
				shareText = sb.toString();
			}
			switch (dialog.shareType) {
			case 1:
				dialog.params.put("status", shareText);
				dialog.shareImpl = new SinaShare(AppUtil.getAppContext());
				break;
			case 2:
				dialog.params.put("content", shareText);
				dialog.shareImpl = new QqShare(AppUtil.getAppContext());
				break;
			}
			if (isAutoPic) {
				// The picture is made from the full untruncated text, and only when the bookshelf
				// is in front; elsewhere the picUrl passed in is used.
				if (AppUtil.getCurrentActivity() instanceof ActivityBookShelf)
					dialog.picUrl = TextImageUtil.createImage(dialog.shareText.getText().toString(),
							AppUtil.getResources().getColor(R.color.color_alert_bg),
							AppUtil.getResources().getColor(R.color.color_edit),
							ScreenUtil.dipToPixel(dialog.context, 12.0F));
				if (!TextUtils.isEmpty(dialog.picUrl))
					dialog.params.put("pic", dialog.picUrl);
			} else {
				if (dialog.autoPic)
					dialog.params.put("pic", dialog.picUrl);
			}
			// The endpoint choice below depends on this flag, and ShareAccount.post sends
			// multipart only when "pic" is present.
			boolean fPic = dialog.params.containsKey("pic");
			boolean isAuthorized = dialog.shareImpl.isAuthorized();

			dialog.shareImpl.setCallback(dialog.shareCallback);

			if (isAuthorized) {
				dialog.dismiss();
				String url;
				if (dialog.shareImpl instanceof QqShare) {
					if (fPic)
						url = "https://open.t.qq.com/api/t/add_pic";
					else
						url = "https://open.t.qq.com/api/t/add";
				} else {
					if (fPic)
						url = "https://upload.api.weibo.com/2/statuses/upload.json";
					else
						url = "https://api.weibo.com/2/statuses/update.json";
				}
				dialog.shareImpl.request(url, "POST", dialog.params);
			} else {
				OAuthDialog oAuthDialog = new OAuthDialog(dialog.context, dialog.shareImpl);
				oAuthDialog.show();
			}
		} catch (Exception e) {
		}
	}
}
