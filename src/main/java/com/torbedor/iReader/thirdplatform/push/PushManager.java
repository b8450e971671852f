/*
 * Turns push payloads into notifications and app messages, and keeps the client's push
 * registration current. handlePushMessage filters a message by network type and maps its action to
 * an Intent, or for action 6 to a delayed DelayedFetchTask. It then builds a plain or
 * custom-layout notification by style, and the custom one may wait for NotificationCallback to
 * deliver an icon. Actions 2 to 5 open WelcomeActivity with the raw action and data as extras,
 * which createMessage later turns into a Message. processBookList shelves pushed books or resumes
 * their downloads, and registerClient and setTags register the client id and fixed tags.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.igexin.sdk.aidl.Tag;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.net.HttpLoader;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.service.AppService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public final class PushManager
{

    /**
     * Used as the PendingIntent request code; each notification takes the next value, so their
     * PendingIntents stay distinct and FLAG_UPDATE_CURRENT does not overwrite one notification's
     * extras with the next.
     */
    public static int notificationCounter = 0;
    public static PushManager self = null;
    /**
     * Assigned in handlePushMessage before any notification is posted; showNotification depends on
     * it, including when NotificationCallback calls it later.
     */
    public NotificationManager notificationManager;

    /**
     * Ensures the cache directory exists, since style 5 downloads notification icons into it.
     */
    private PushManager()
    {
        FileUtil.createDir(AppPaths.getCacheDir());
    }

    /**
     * Converts the action and data extras written by handlePushMessage into a Message. A null
     * bundle, a non-numeric action (treated as -1) or an unmatched case gives a Message with what
     * left at 0. Example: action "4" with a parsable download task gives what 6, arg1 7 and the
     * task as obj.
     */
    public static Message createMessage(Bundle bundle)
    {
        Message message = new Message();
        if(bundle != null)
        {
            String s = bundle.getString("action");
            String data = bundle.getString("data");
            int i;
            try
            {
                i = Integer.valueOf(s).intValue();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                i = -1;
            }
            switch(i)
            {
            case 2: // '\002'
            {
                PushResult pushresult = PushUtil.parseResult(data);
                if(pushresult != null)
                {
                    int code = 0;
                    try
                    {
                        code = Integer.valueOf(pushresult.code).intValue();
                    }
                    catch(Exception exception1)
                    {
                        exception1.printStackTrace();
                    }
                    message.arg1 = code;
                    message.obj = pushresult.data;
                    message.what = 4;
                }
                break;
            }

            case 3: // '\003'
            {
                PushBookList pushbooklist = PushUtil.parseBookList(data);
                if(pushbooklist != null)
                    try
                    {
                        // Book-list actions 2, 3, 4 and 5 map to what 2, 1, 7 and 8, and only
                        // action 4 passes the list on; a non-numeric action is caught and leaves
                        // what at 0.
                        switch(Integer.valueOf(pushbooklist.action).intValue())
                        {
                        case 2: // '\002'
                            message.what = 2;
                            break;

                        case 3: // '\003'
                            message.what = 1;
                            break;

                        case 4: // '\004'
                            message.what = 7;
                            message.obj = pushbooklist;
                            break;

                        case 5: // '\005'
                            message.what = 8;
                            break;

                        default:
                            break;
                        }
                    }
                    catch(Exception exception2)
                    {
                        exception2.printStackTrace();
                    }
                break;
            }

            case 4: // '\004'
            {
                AppDownloadTask appdownloadtask = PushUtil.parseDownloadTask(data);
                if(appdownloadtask != null)
                {
                    message.what = 6;
                    message.obj = appdownloadtask;
                    message.arg1 = 7;
                }
                break;
            }

            case 5: // '\005'
            {
                // This case always sets what 6 and substitutes a fixed URL when none can be parsed
                // from the data.
                String url = PushUtil.parseOpenUrl(data);
                message.what = 6;
                message.obj = TextUtils.isEmpty(url) ? "http://ah2.reader.example/book/u/p/api.php?Act=sideApp" : url;
                message.arg1 = 6;
                break;
            }

            default:
                break;
            }
        }
        return message;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PushManager getInstance()
    {
        if(self == null)
            self = new PushManager();
        return self;
    }

    /**
     * Registers two fixed tags with the push SDK; RegisterCallback stores the same two values and
     * registerClient compares them. The SDK return code (0, 20001 to 20004, or any other) is
     * mapped to a status text, and any exception is caught and printed.
     */
    public static void setTags(Context context)
    {
        try
        {
            String tagNames[] = (new String[] {
                "108598", "6700"
            });
            Tag tags[] = new Tag[tagNames.length];
            for(int i = 0; i < tagNames.length; i++)
            {
                Tag tag = new Tag();
                tag.a(tagNames[i]);
                tags[i] = tag;
            }
            String result;
            switch(com.igexin.b.a.a().a(context, tags))
            {
            case 0:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u6210\u529F";
                break;

            case 20001:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u5931\u8D25\uFF0Ctag\u6570\u91CF\u8FC7\u5927";
                break;

            case 20002:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u5931\u8D25\uFF0C\u9891\u7387\u8FC7\u5FEB";
                break;

            case 20003:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u5931\u8D25\uFF0C\u6807\u7B7E\u91CD\u590D";
                break;

            case 20004:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u5931\u8D25\uFF0Caidl\u670D\u52A1\u672A\u7ED1\u5B9A";
                break;

            default:
                result = "\u8BBE\u7F6E\u6807\u7B7E\u5931\u8D25\uFF0CsetTag\u5F02\u5E38";
                break;
            }
            String log = (new StringBuilder("setTag:")).append(result).toString();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a custom-layout notification with title, content and the current time, and posts it
     * under the message's numeric id, so a later push with the same id replaces it. A non-numeric
     * id returns without posting. Called for style 5 with no icon URL, or from
     * NotificationCallback after the icon download.
     */
    final void showNotification(Context context, PushMessage pushmessage, Intent intent, Bitmap bitmap)
    {
        int id;
        try
        {
            id = Integer.valueOf(pushmessage.id).intValue();
        }
        catch(Exception exception)
        {
            return;
        }
        int i = notificationCounter;
        notificationCounter = i + 1;
        // 0xC000000 combines FLAG_IMMUTABLE and FLAG_UPDATE_CURRENT.
        PendingIntent pendingintent = PendingIntent.getActivity(context, i, intent, 0xC000000);
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
        remoteviews.setTextViewText(R.id.tvTitlePush, pushmessage.title);
        remoteviews.setTextViewText(R.id.tvContentPush, pushmessage.content);
        remoteviews.setTextViewText(R.id.tvTimePush, PushUtil.formatTime(System.currentTimeMillis()));
        // Colors apply only when all three color strings are non-empty. If one fails to parse, the
        // colors already set stay and the rest keep the layout defaults; the time text reuses the
        // content color.
        if(!TextUtils.isEmpty(pushmessage.titleColor) && !TextUtils.isEmpty(pushmessage.contentColor) && !TextUtils.isEmpty(pushmessage.backgroundColor))
            try
            {
                remoteviews.setTextColor(R.id.tvTitlePush, Color.parseColor(pushmessage.titleColor));
                remoteviews.setTextColor(R.id.tvContentPush, Color.parseColor(pushmessage.contentColor));
                remoteviews.setTextColor(R.id.tvTimePush, Color.parseColor(pushmessage.contentColor));
                remoteviews.setInt(R.id.llbgPush, "setBackgroundColor", Color.parseColor(pushmessage.backgroundColor));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        if(bitmap != null)
            remoteviews.setImageViewBitmap(R.id.ivIcon, bitmap);
        else
            remoteviews.setImageViewResource(R.id.ivIcon, R.drawable.ic_dlg);
        // Posts on the "push" channel that handlePushMessage creates before this runs.
        Notification notification = new Notification.Builder(context, "push").build();
        notification.icon = R.drawable.ic_dlg;
        notification.tickerText = pushmessage.title;
        notification.when = System.currentTimeMillis();
        // 0x10 is FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
        notification.flags = notification.flags | 0x10;
        // Example: at 10:00 with push enabled, shouldNotify is false and the default sound (bit 1)
        // is added; at 23:00 it is true and the notification stays silent.
        if(!shouldNotify(context))
            notification.defaults = notification.defaults | 1;
        notification.contentView = remoteviews;
        notification.contentIntent = pendingintent;
        notificationManager.notify(id, notification);
    }

    /**
     * Shelves pushed book files that are on disk and resumes downloads for those that are not,
     * skipping files already on the shelf or resolving outside the book directory. Message 3004 is
     * then sent unless the list or its files are null.
     */
    public static void processBookList(PushBookList pushbooklist)
    {
        if(pushbooklist == null || pushbooklist.files == null)
            return;
        boolean flag;
        // The flag passed to resumeDownload is true for downloadMode 1, true for mode 0 only when
        // Device.getNetType() is 3, and false for any other mode.
        if(pushbooklist.downloadMode == 1)
            flag = true;
        else
        if(pushbooklist.downloadMode == 0)
        {
            if(Device.getNetType() == 3)
                flag = true;
            else
                flag = false;
        } else
        {
            flag = false;
        }
        for(PushFile pushfile : (ArrayList<PushFile>) pushbooklist.files)
        {
            // Rejects a fileName such as "../x" whose path would resolve outside the book
            // directory.
            if(!isInBookDir(pushfile.buildFilePath()))
                continue;
            BookInfo bookinfo = BookShelf.getInstance().queryBook(pushfile.buildFilePath());
            // A file on disk but not on the shelf is inserted with read position 0, source type 9
            // and the current read mode; any failure is swallowed and that file is skipped.
            if(bookinfo == null)
                if(FileUtil.exists(pushfile.buildFilePath()))
                {
                    if(pushfile != null)
                        try
                        {
                            BookInfo bookinfo1 = new BookInfo();
                            String path = pushfile.buildFilePath();
                            bookinfo1.filePath = path;
                            bookinfo1.name = FileUtil.getFileName(path);
                            bookinfo1.coverPath = AppPaths.getCoverPath(path);
                            bookinfo1.type = pushfile.type;
                            bookinfo1.readPosition = "0";
                            bookinfo1.readOffsetX = 0;
                            bookinfo1.lastReadTime = System.currentTimeMillis();
                            bookinfo1.readMode = ReadManager.getInstance().getSettings().readMode;
                            bookinfo1.sourceType = 9;
                            BookShelf.getInstance().insertBook(bookinfo1);
                        }
                        catch(Exception exception) { }
                } else
                {
                    // A file on neither the shelf nor the disk is queued for download with its
                    // type, path and label.
                    PendingDownloadManager.getInstance().resumeDownload(pushfile.type, pushfile.buildFilePath(), pushfile.label, flag);
                }
        }
        Message message = new Message();
        message.what = 3004;
        AppUtil.sendMessage(message);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the base plus
     * a separator as prefix so that a sibling such as books2 does not match books. Example: base
     * /sd/books and fileName "../x" give /sd/x.ebk3, which fails. An IOException counts as
     * outside.
     */
    private static boolean isInBookDir(String path)
    {
        try
        {
            String base = new File(String.valueOf(AppPaths.getBookDir())).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch(IOException exception)
        {
            return false;
        }
    }

    /**
     * Reads the 24-hour hour of day (Calendar field 11): 22, 23 and 0 through 7 count as quiet, so
     * 23:30 gives true and 08:00 gives false.
     */
    private static boolean isQuietHours()
    {
        boolean flag = false;
        try
        {
            int i = Calendar.getInstance().get(11);
            if(i >= 22 && i <= 24)
                flag = true;
            if(i >= 0 && i < 8)
                return true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    // True when push is enabled and it is quiet hours; the notification sound is then left off.
    private static boolean shouldNotify(Context context)
    {
        // Starts true, so if reading the settings throws, the result stays true and no sound is
        // added.
        boolean flag = true;
        try
        {
            flag = ReadManager.getInstance().getSettings().pushEnabled;
            if(flag)
                flag = isQuietHours();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * Entry point for a parsed push payload. It returns silently on a network mismatch, a
     * non-numeric action, style or id, or an unknown action or style. Action 6 posts no
     * notification; actions 1 to 5 build an Intent, and the style then picks the notification
     * form.
     */
    public final void handlePushMessage(Context context, PushMessage pushmessage)
    {
        int i = pushmessage.netType;
        // netType 2 messages are dropped when Device.getNetType(context) is 3, and netType 1
        // messages are dropped unless it is 3; any other netType passes.
        if(i != 2 || Device.getNetType(context) != 3)
            if(i != 1 || Device.getNetType(context) == 3)
            {
                try
                {
                    i = Integer.valueOf(pushmessage.action).intValue();
                }
                catch(Exception exception)
                {
                    return;
                }
                Intent intent = null;
                switch(i)
                {
                case 6: // '\006'
                    // 0x493e0 is 300000, so the fetch runs after 0 to 299999 ms. new Handler()
                    // needs a Looper on the calling thread.
                    int delay = (new Random()).nextInt(0x493e0);
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedFetchTask(this, context, pushmessage, handler), delay);
                    break;

                case 1: // '\001'
                    Uri uri = Uri.parse(PushUtil.parseOpenUrl(pushmessage.data));
                    intent = new Intent("android.intent.action.VIEW", uri);
                    break;

                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                    // 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP; the extras use the "action" and "data"
                    // keys that createMessage reads back.
                    intent = new Intent(context, WelcomeActivity.class);
                    intent.setFlags(0x4000000);
                    Bundle bundle = new Bundle();
                    bundle.putString("action", pushmessage.action);
                    bundle.putString("data", pushmessage.data);
                    intent.putExtras(bundle);
                    intent.setData(Uri.parse("three://push/getui"));
                    break;
                }
                // Action 6 and unknown actions leave intent null, so nothing is posted.
                if(i != 6 && intent != null)
                {
                    // The channel must exist before notify on "push"; recreating an existing
                    // channel does not reset the user's settings for it.
                    notificationManager = (NotificationManager)context.getSystemService("notification");
                    notificationManager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
                    int j;
                    int k;
                    try
                    {
                        // A non-numeric style or id returns here with no notification.
                        j = Integer.valueOf(pushmessage.style).intValue();
                        k = Integer.valueOf(pushmessage.id).intValue();
                    }
                    catch(Exception exception)
                    {
                        return;
                    }
                    switch(j)
                    {
                    // Style 4 uses the system layout, with the same auto-cancel and sound rules as
                    // showNotification.
                    case 4: // '\004'
                        j = notificationCounter;
                        notificationCounter = j + 1;
                        PendingIntent pendingintent = PendingIntent.getActivity(context, j, intent, 0xC000000);
                        Notification notification = new Notification.Builder(context, "push").setContentTitle(pushmessage.title).setContentText(pushmessage.content).build();
                        notification.icon = R.drawable.ic_dlg;
                        notification.tickerText = pushmessage.title;
                        notification.when = System.currentTimeMillis();
                        notification.flags = notification.flags | 0x10;
                        if(!shouldNotify(context))
                            notification.defaults = notification.defaults | 1;
                        notification.contentIntent = pendingintent;
                        notificationManager.notify(k, notification);
                        break;

                    // Style 5 uses the custom layout; with an icon URL, posting waits until
                    // NotificationCallback reports the download.
                    case 5: // '\005'
                        if(TextUtils.isEmpty(pushmessage.iconUrl))
                        {
                            showNotification(context, pushmessage, intent, null);
                        } else
                        {
                            // The cache file name is the MD5 of the icon URL, so the same URL
                            // always maps to the same file.
                            String s = (new StringBuilder(String.valueOf(AppPaths.getCacheDir()))).append(FileNameUtil.md5(pushmessage.iconUrl)).toString();
                            (new HttpLoader()).downloadFile(context, AppService.getInstance().appendUrlParams(context, pushmessage.iconUrl), s, new NotificationCallback(this, context, pushmessage, intent));
                        }
                        break;

                    default:
                        return;
                    }
                }
            }
    }

    // Registers only when the stored client id, user or tags differ from the current ones.
    public final void registerClient(Context context, String appId, String clientId, String userName)
    {
        // Nothing is sent when Device.getNetType(context) is -1. RegisterCallback writes the
        // stored values only after a successful response, so a failed request is retried on the
        // next call.
        if(Device.getNetType(context) != -1)
        {
            String savedClientId = ConfigManager.getInstance().getString("PUSH_CID_KEY", "");
            String savedUserName = ConfigManager.getInstance().getString("PUSH_USER_KEY", "");
            String savedTag1 = ConfigManager.getInstance().getString("PUSH_P2", "");
            String savedTag2 = ConfigManager.getInstance().getString("PUSH_P3", "");
            if(!clientId.equals(savedClientId) || !userName.equals(savedUserName) || !"108598".equals(savedTag1) || !"6700".equals(savedTag2))
            {
                String url = PushUtil.buildRegisterUrl(appId, clientId);
                HttpLoader httploader = new HttpLoader();
                String log = "geTuiRequest2S:" + AppService.getInstance().appendUrlParams(context, url);
                httploader.loadStringAsync(context, AppService.getInstance().appendUrlParams(context, url), new RegisterCallback(this, clientId, userName));
            }
        }
    }
}
