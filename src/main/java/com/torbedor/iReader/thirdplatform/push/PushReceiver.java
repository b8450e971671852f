/*
 * Receives push SDK broadcasts and routes them by the integer extra "action". 10001 carries a
 * message payload for PushManager.handlePushMessage; 10002 carries the client id, which is
 * registered with the server before the tags are set. Other actions, a null intent or missing
 * extras are ignored.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.service.AppService;

public class PushReceiver
    extends BroadcastReceiver
{

    public PushReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if(bundle == null)
            return;
        switch(bundle.getInt("action"))
        {
        case 10001:
        {
            // AppService is initialized first because push handling builds request URLs through
            // it.
            AppService.getInstance();
            AppService.init(context);
            byte payload[] = bundle.getByteArray("payload");
            if(payload != null)
            {
                // The payload bytes are decoded with the platform default charset.
                PushMessage pushmessage = PushUtil.parsePushMessage(new String(payload), true);
                if(pushmessage != null)
                    PushManager.getInstance().handlePushMessage(context, pushmessage);
            }
            break;
        }

        case 10002:
        {
            AppService.getInstance();
            AppService.init(context);
            String clientId = bundle.getString("clientid");
            String appId = PushUtil.getAppId(context);
            String userName = AppService.getInstance().userName;
            String cidLog = "cid:" + clientId;
            String appIdLog = "appid:" + appId;
            String userNameLog = "userName:" + userName;
            // Registration needs a non-empty client id, app id and user name, but setTags runs
            // regardless.
            if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName))
                PushManager.getInstance().registerClient(context, appId, clientId, userName);
            PushManager.getInstance();
            PushManager.setTags(context);
            break;
        }

        default:
            break;
        }
    }
}
