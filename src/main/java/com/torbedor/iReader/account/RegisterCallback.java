/*
 * Handles the reply to UserAccount.requestLoginUrl. A connection error, or a reply whose Data Flag
 * is not "Y", posts message 17 with the request URL after five seconds, up to three times, and
 * then posts message 19. A "Y" reply stores the returned credentials, persists them, shows the
 * server message and posts message 18 with the message set by setLoginInfo.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

import org.json.JSONObject;
import org.json.JSONTokener;

final class RegisterCallback
    implements HttpCallback {
	final UserAccount owner;

	RegisterCallback(UserAccount owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(int what, Object data) {
        switch (what) {
		case 0: /* connection error */
			// loginRetryCount is reset by setLoginInfo and cancelLoginRequest. Starting from 0,
			// errors one to three each schedule a retry, and the fourth posts 19.
			if (owner.loginRetryCount < 3) {
				owner.loginRetryCount++;
				AppUtil.sendMessageDelayed(17, owner.requestUrl, 5000L);
			} else {
				AppUtil.sendEmptyMessage(19);
			}
			break;
		case 5:
			try {
                JSONTokener jsonparser = new JSONTokener((String) data);
                JSONObject jsonobject = (JSONObject) jsonparser.nextValue();
                JSONObject jsonobject1 = jsonobject.getJSONObject("Data");
                String s = jsonobject1.getString("Flag");
                if (s != null && s.equalsIgnoreCase("Y")) {
                    owner.userName = jsonobject1.getString("UserName");
                    owner.password = jsonobject1.getString("Password");
                    // The type comes from "registerType" here, whereas the other login callbacks
                    // read "Rgt".
                    owner.userType = jsonobject1.getString("registerType");
                    owner.buildLoginParams();
                    owner.saveToPrefs();
                    owner.saveToFile();
                    AppUtil.showToast(jsonobject1.getString("Message"));
                    AppUtil.sendMessage(18, owner.registerMessage);
                } else {
                    if (owner.loginRetryCount < 3) {
                        owner.loginRetryCount++;
                        AppUtil.sendMessageDelayed(17, owner.requestUrl, 5000L);
                    } else {
                        AppUtil.sendEmptyMessage(19);
                    }
                }
            } catch (Exception exception) {
                // A reply that is not JSON or lacks a key posts 19 at once, with no retry.
                AppUtil.sendEmptyMessage(19);
            }
			break;
		default:
			break;
		}
	}

}
