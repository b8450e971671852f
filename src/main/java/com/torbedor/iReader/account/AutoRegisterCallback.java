/*
 * Handles the reply to UserAccount.autoRegister. A connection error re-sends the request, up to
 * three times, counted on the account. A JSON reply with Status "OK" fills userName, password and
 * userType from its Data object, rebuilds the login parameters, saves them to preferences and the
 * data file, and posts message 620 with the server's message.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

import org.json.JSONObject;
import org.json.JSONTokener;

final class AutoRegisterCallback
    implements HttpCallback {
	final UserAccount owner;

	AutoRegisterCallback(UserAccount owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(int what, Object data) {
        switch (what) {
		case 0: /* connection error */
			// autoRegisterRetryCount is reset only by resetAndAutoRegister, so once three retries
			// are used, later errors end here without a request.
			if (owner.autoRegisterRetryCount < 3) {
				owner.autoRegisterRetryCount++;
				owner.autoRegister();
			}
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
                    AppUtil.sendMessage(620, jsonobject1.getString("Message"));
                }
            } catch (Exception exception) {
            }
			break;
		default:
			break;
        }
    }

}
