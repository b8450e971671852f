package com.torbedor.iReader.online.download;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.SmsCallback;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.lbs.LbsBookManager;
import com.torbedor.iReader.market.MarketActivity;
import com.torbedor.iReader.market.MarketAppInfo;
import com.torbedor.iReader.market.MarketManager;
import com.torbedor.iReader.market.MarketUtil;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class WebActionHandler
{

    private static WebActionHandler instance;

    private WebActionHandler()
    {
    }

    public static WebActionHandler getInstance()
    {
        synchronized (WebActionHandler.class)
        {
            if (instance == null)
            {
                instance = new WebActionHandler();
                return instance;
            }
        }
        return instance;
    }

    public static void scrollToTop(WebView webview)
    {
        webview.loadUrl("javascript:scroll(0,0)");
    }

    public static void handleLocation(JSONObject jsonobject)
    {
        LbsBookManager.getInstance().handle(jsonobject);
    }

    public static boolean handleAppAction(JSONObject jsonobject)
    {
        String s = jsonobject.optString("AppAction", "");
        String s1 = jsonobject.optString("Url", "");
        boolean flag;
        if (TextUtils.isEmpty(s1))
        {
            flag = false;
        } else
        if (s.equalsIgnoreCase("apkDown"))
        {
            jsonobject = jsonobject.optJSONObject("AppData");
            if (jsonobject == null)
            {
                flag = false;
            } else
            {
                AppDownloadTask appdownloadtask = new AppDownloadTask();
                new AppDownloadTask();
                MarketAppInfo marketappinfo = new MarketAppInfo(Byte.valueOf((byte)1), jsonobject.optString("ShowName", ""), "market", jsonobject.optString("ApkPackageName", ""));
                boolean flag1;
                String s2;
                String s3;
                String s4;
                String s6;
                if (jsonobject.optString("IsInstall", "1").equals("1"))
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                marketappinfo.install = flag1;
                marketappinfo.iconUrl = jsonobject.optString("IconUrl", "");
                marketappinfo.size = jsonobject.optString("ApkSize", "");
                marketappinfo.callbackUrl = MarketUtil.buildCallbackUrl(jsonobject.optString("id", ""));
                s2 = jsonobject.optString("ApkName", "");
                s3 = jsonobject.optString("ApkPackageName", "");
                s4 = jsonobject.optString("Is2Manager", "");
                // Fall back to "<package>.apk" when no file name is given
                s6 = (new StringBuilder()).append(s3).append(".apk").toString();
                if (!TextUtils.isEmpty(s2) && isInsideDir(AppPaths.getApkPath(""), AppPaths.getApkPath(s2)))
                {
                    s6 = s2;
                }
                appdownloadtask.request = new UpdateRequest();
                appdownloadtask.request.filePath = AppPaths.getApkPath(s6);
                appdownloadtask.request.url = s1;
                appdownloadtask.appInfo = marketappinfo;
                if (s4.equalsIgnoreCase("1"))
                {
                    MarketManager.getInstance();
                    MarketManager.addDownloadTask(appdownloadtask, true);
                } else
                {
                    MarketManager.getInstance();
                    MarketManager.addDownloadTask(appdownloadtask, false);
                }
                flag = true;
            }
        } else
        if (s.equalsIgnoreCase("apkPage"))
        {
            Intent intent = new Intent(AppUtil.getCurrentActivity(), MarketActivity.class);
            intent.putExtra("URL", s1);
            AppUtil.getCurrentActivity().startActivityForResult(intent, 7);
            ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static void handleEnable(JSONObject jsonobject)
    {
        if (jsonobject != null)
        {
            String s = jsonobject.optString("Enable", "");
            if (s.equalsIgnoreCase("exp"))
            {
                Intent intent = new Intent(AppUtil.getCurrentActivity(), AccountExperienceActivity.class);
                AppUtil.getCurrentActivity().startActivity(intent);
                ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
            } else
            if (s.equalsIgnoreCase("app"))
            {
                try
                {
                    String s1 = jsonobject.optString("packageName", "");
                    String s2 = jsonobject.optString("install", "");
                    if (!TextUtils.isEmpty(s1))
                    {
                        if (Device.isAppInstalled(AppUtil.getAppContext(), s1))
                        {
                            MarketUtil.launchApp(AppUtil.getAppContext(), s1);
                        } else
                        if (s2.equalsIgnoreCase("1"))
                        {
                            String s3 = jsonobject.optString("Url", "");
                            if (!TextUtils.isEmpty(s3))
                            {
                                AppUtil.openUrl(s3);
                                return;
                            }
                        }
                    }
                }
                catch (Exception exception) { }
                return;
            }
        }
    }

    // 页面和服务器下发的操作 {"Action":..,"Data":{..}}; 返回给页面的结果
    public final String handle(JSONObject jsonobject)
    {
        String action = jsonobject.optString("Action", "");
        JSONObject data = jsonobject.optJSONObject("Data");
        if (data == null)
        {
            data = new JSONObject();
        }
        if (action.equals("downloadBook"))
        {
            return String.valueOf(downloadBook(data));
        } else
        if (action.equals("appAction"))
        {
            return String.valueOf(handleAppAction(data));
        } else
        if (action.equals("enable"))
        {
            handleEnable(data);
        } else
        if (action.equals("location"))
        {
            handleLocation(data);
        } else
        if (action.equals("marketApp"))
        {
            AppDownloadTask appdownloadtask = parseMarketApp(data);
            MarketManager.addDownloadTask(appdownloadtask, true);
        } else
        if (action.equals("parseApps"))
        {
            return MarketManager.getInstance().parseApps(jsonobject.optString("Data", "[]"));
        } else
        if (action.equals("addHistory"))
        {
            HistoryManager.getInstance().addHistory(data.optString("Url"), data.optInt("Max", 100));
            HistoryManager.getInstance().trimHistory();
        } else
        if (action.equals("historyPage"))
        {
            return HistoryManager.getHistoryPage(data.optInt("PageSize", 20), data.optInt("Page", 1));
        } else
        if (action.equals("deleteHistory"))
        {
            HistoryManager.deleteHistoryItem(data.optInt("Id"));
        } else
        if (action.equals("clearHistory"))
        {
            HistoryManager.clearHistory();
        } else
        if (action.equals("autoOrderBooks"))
        {
            return BookTaskManager.getAutoOrderBookIds(data.optInt("PageSize", 20), data.optInt("Page", 1));
        } else
        if (action.equals("setAutoOrder"))
        {
            BookTaskManager.setAutoOrder(data.optInt("BookId"), data.optBoolean("Flag"));
        } else
        if (action.equals("clearAutoOrder"))
        {
            BookTaskManager.clearAutoOrder();
        }
        return "";
    }

    public final synchronized void unclockClient(WebView webview)
    {
        webview.loadUrl("javascript:clientUnClock()");
    }

    public final synchronized boolean downloadBook(JSONObject jsonobject)
    {
        try
        {
            int i = jsonobject.getInt("StartIndex");
            int j = jsonobject.getInt("EndIndex");
            String s = jsonobject.getString("Price");
            int k = jsonobject.getInt("BookId");
            String s1 = jsonobject.getString("PayURL");
            String s2 = jsonobject.getString("DownloadURL");
            String download = (new StringBuilder()).append(AppPaths.getBookDir()).append(jsonobject.getString("FileName")).toString();
            if (!isInsideDir(AppPaths.getBookDir(), download))
            {
                return false;
            }
            if (FileUtil.exists(AppPaths.getTempPath(download)) && Device.getNetType() != -1)
            {
                FileUtil.delete(AppPaths.getCachePath(download));
                FileUtil.delete(download);
            }
            PackDownloadManager.getInstance().startDownload(k, s, i, j, s1, s2, download);
            return true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    private static boolean isInsideDir(String dir, String path)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
        catch (IOException ioexception)
        {
            return false;
        }
    }

    public final synchronized boolean sendCommand(JSONObject jsonobject, SmsCallback r1)
    {
        boolean flag;
        try
        {
            SmsSender.send(jsonobject.getString("TailNo"), jsonobject.getString("Command"), r1, jsonobject.getString("ResultUrl"));
        }
        catch (Exception exception)
        {
            return false;
        }
        flag = true;
        return flag;
    }

    public final synchronized AppDownloadTask parseMarketApp(JSONObject jsonobject)
    {
        if (jsonobject != null)
        {
            try
            {
                AppDownloadTask appdownloadtask = new AppDownloadTask();
                String s = jsonobject.optString("softname");
                String s1 = jsonobject.optString("packagename");
                appdownloadtask.appInfo = new MarketAppInfo(Byte.valueOf((byte)1), s, "market", s1);
                ((MarketAppInfo)appdownloadtask.appInfo).install = true;
                appdownloadtask.request = new UpdateRequest();
                String s2 = jsonobject.optString("filename_apk");
                String s3 = (new StringBuilder()).append(s1).append(".apk").toString();
                if (!TextUtils.isEmpty(s2) && isInsideDir(AppPaths.getApkPath(""), AppPaths.getApkPath(s2)))
                {
                    s3 = s2;
                }
                appdownloadtask.request.filePath = AppPaths.getApkPath(s3);
                appdownloadtask.request.url = jsonobject.optString("downloadurl");
                MarketAppInfo marketappinfo = (MarketAppInfo)appdownloadtask.appInfo;
                marketappinfo.id = jsonobject.optString("id");
                marketappinfo.intro = jsonobject.optString("introduce");
                marketappinfo.version = jsonobject.optString("version");
                marketappinfo.versionCode = jsonobject.optInt("versioncode");
                marketappinfo.iconUrl = jsonobject.optString("softicon");
                marketappinfo.size = jsonobject.optString("size");
                marketappinfo.callbackUrl = jsonobject.optString("callback_url");
                marketappinfo.isGive = jsonobject.optString("isgive");
                marketappinfo.virtualCount = jsonobject.optString("virturlCount");
                return appdownloadtask;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public final synchronized void sendUpdateMessage(WebView webview)
    {
        webview.loadUrl("javascript:send_message('app', 'update')");
    }

    public final synchronized boolean sendRedirectCommand(JSONObject jsonobject, SmsCallback r1)
    {
        boolean flag;
        try
        {
            String s = jsonobject.getString("TailNo");
            String s1 = jsonobject.getString("Command");
            String s2 = jsonobject.getString("RedirectUrl");
            String s3 = jsonobject.getString("CheckUrl");
            SmsSender.send(s, s1, r1, (new StringBuilder()).append(s3).append("|").append(s2).toString());
        }
        catch (Exception exception)
        {
            return false;
        }
        flag = true;
        return flag;
    }
}
