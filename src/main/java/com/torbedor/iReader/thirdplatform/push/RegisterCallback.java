/*
 * Handles the server's reply to the client registration request started by
 * PushManager.registerClient.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.net.HttpCallback;

final class RegisterCallback
    implements HttpCallback
{

    final PushManager owner;
    private final String clientId;
    private final String userName;

    RegisterCallback(PushManager pushmanager, String s, String s1)
    {
        owner = pushmanager;
        clientId = s;
        userName = s1;
    }

    @Override
    public final void onHttpEvent(int i, Object obj)
    {
        // Only event 5 carries the response text; any other event returns without storing
        // anything, so registerClient tries again next time.
        switch(i)
        {
        default:
            return;

        case 5: // '\005'
            obj = (String)obj;
            break;
        }
        (new StringBuilder("geTuiRequest2S:")).append(((String) (obj)));
        // On success, stores the client id, user name and both tags under the keys registerClient
        // compares, so a later call with the same values sends no request.
        if(PushUtil.isSuccess(((String) (obj))))
        {
            ConfigManager.getInstance().putString("PUSH_CID_KEY", clientId);
            ConfigManager.getInstance().putString("PUSH_USER_KEY", userName);
            ConfigManager.getInstance().putString("PUSH_P2", "108598");
            ConfigManager.getInstance().putString("PUSH_P3", "6700");
        }
    }
}
