/*
 * Runs a push message's deferred fetch: PushManager posts it on a Handler with a random delay, and
 * when it fires it extracts a URL from the message data and, if one is found, starts an
 * asynchronous string load whose result goes to FetchCallback.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.net.HttpLoader;
import com.torbedor.iReader.service.AppService;

final class DelayedFetchTask
    implements Runnable
{

    final PushManager owner;
    private final Context context;
    private final PushMessage message;
    private final Handler handler;

    DelayedFetchTask(PushManager pushmanager, Context context1, PushMessage pushmessage, Handler handler1)
    {
        owner = pushmanager;
        context = context1;
        message = pushmessage;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        PushManager pushmanager = owner;
        Context context1 = context;
        String s = PushUtil.parseOpenUrl(message.data);
        if(!TextUtils.isEmpty(s))
        {
            HttpLoader httploader = new HttpLoader();
            httploader.loadStringAsync(context1, AppService.getInstance().appendUrlParams(context1, s), new FetchCallback(pushmanager, context1));
        }
        // Clears any further queued posts of this same runnable; this runs whether or not a URL
        // was found.
        handler.removeCallbacks(this);
    }
}
