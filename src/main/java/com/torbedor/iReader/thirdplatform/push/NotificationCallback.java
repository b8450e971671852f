/*
 * Receives the result of downloading a push notification's icon, then shows the notification
 * through PushManager.showNotification: with the downloaded bitmap on event 7, and with no bitmap,
 * so the default icon, on event 0.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.net.HttpCallback;

final class NotificationCallback
    implements HttpCallback
{

    final PushManager owner;
    private final Context context;
    private final PushMessage message;
    private final Intent intent;

    NotificationCallback(PushManager pushmanager, Context context1, PushMessage pushmessage, Intent intent1)
    {
        owner = pushmanager;
        context = context1;
        message = pushmessage;
        intent = intent1;
    }

    @Override
    public final void onHttpEvent(int i, Object obj)
    {
        // Any other event code is ignored, so no notification is shown for it.
        switch(i)
        {
        default:
            return;

        case 0: // '\0'
            owner.showNotification(context, message, intent, null);
            return;

        case 7: // '\007'
            break;
        }
        // On event 7, obj is read as the local file path; if the cast or the bitmap load throws,
        // the trace is printed and no notification appears.
        try
        {
            String s = (String)obj;
            Bitmap bitmap = ImageCache.getInstance().loadBitmap(s, null);
            owner.showNotification(context, message, intent, bitmap);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
