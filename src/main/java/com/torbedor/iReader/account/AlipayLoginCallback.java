/*
 * Handles the HTTP reply to UserAccount's Alipay login request. A JSON reply with Status "OK"
 * fills the shared account from its Data object, rebuilds the login parameters, saves to
 * preferences and the data file, stores the auth code and posts message 620. A connection error
 * starts a retry through autoRegister, up to three times.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.net.HttpCallback;

import org.json.JSONObject;
import org.json.JSONTokener;

final class AlipayLoginCallback
    implements HttpCallback {
	final UserAccount owner;

	AlipayLoginCallback(UserAccount owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(int what, Object data) {
        switch (what) {
		case 0: /* connection error */
			// The retry count is shared with AutoRegisterCallback, so the three retries are
			// counted across both. A retry goes through autoRegister, so its reply is handled by
			// AutoRegisterCallback rather than by this class.
			if (owner.autoRegisterRetryCount < 3) {
				owner.autoRegisterRetryCount++;
				owner.autoRegister();
			}
			// This toast shows on every connection error, whether or not a retry was started.
			AppUtil.showToast( "使用支付宝 登陆失败");
			break;

		case 5:
			try {
                JSONTokener jsonparser = new JSONTokener((String) data);
                JSONObject jsonobject = (JSONObject) jsonparser.nextValue();
                String s = jsonobject.getString("Status");
                if (s != null && s.equalsIgnoreCase("OK")) {
                    JSONObject jsonobject1 = jsonobject.getJSONObject("Data");
                    owner.userName = jsonobject1.getString("UserName");
                    owner.password = jsonobject1.getString("Password");
                    owner.userType = jsonobject1.getString("Rgt");
                    owner.buildLoginParams();
                    owner.saveToPrefs();
                    owner.saveToFile();
                    // The auth code is stored only after both the preferences and the file have
                    // been written.
                    ConfigManager.getInstance().putString("Alipayaccesscode", owner.alipayAuthCode);
                    AppUtil.sendMessage(620, jsonobject1.getString("Message"));
                    AppUtil.showToast("您已使用支付宝账号登录,全方面支付保障 安全无忧");
                }
            } catch (Exception exception) {
            }
			break;
		default:
			break;
		}
	}

}
