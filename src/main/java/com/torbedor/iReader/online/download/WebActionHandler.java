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
        String appAction = jsonobject.optString("AppAction", "");
        String url = jsonobject.optString("Url", "");
        boolean handled;
        if (TextUtils.isEmpty(url))
        {
            handled = false;
        } else
        if (appAction.equalsIgnoreCase("apkDown"))
        {
            jsonobject = jsonobject.optJSONObject("AppData");
            if (jsonobject == null)
            {
                handled = false;
            } else
            {
                AppDownloadTask appdownloadtask = new AppDownloadTask();
                MarketAppInfo marketappinfo = new MarketAppInfo(Byte.valueOf((byte)1), jsonobject.optString("ShowName", ""), "market", jsonobject.optString("ApkPackageName", ""));
                boolean install;
                String apkName;
                String packageName;
                String toManager;
                String fileName;
                if (jsonobject.optString("IsInstall", "1").equals("1"))
                {
                    install = true;
                } else
                {
                    install = false;
                }
                marketappinfo.install = install;
                marketappinfo.iconUrl = jsonobject.optString("IconUrl", "");
                marketappinfo.size = jsonobject.optString("ApkSize", "");
                marketappinfo.callbackUrl = MarketUtil.buildCallbackUrl(jsonobject.optString("id", ""));
                apkName = jsonobject.optString("ApkName", "");
                packageName = jsonobject.optString("ApkPackageName", "");
                toManager = jsonobject.optString("Is2Manager", "");
                // Fall back to "<package>.apk" when no file name is given
                fileName = (new StringBuilder()).append(packageName).append(".apk").toString();
                if (!TextUtils.isEmpty(apkName) && isInsideDir(AppPaths.getApkPath(""), AppPaths.getApkPath(apkName)))
                {
                    fileName = apkName;
                }
                appdownloadtask.request = new UpdateRequest();
                appdownloadtask.request.filePath = AppPaths.getApkPath(fileName);
                appdownloadtask.request.url = url;
                appdownloadtask.appInfo = marketappinfo;
                if (toManager.equalsIgnoreCase("1"))
                {
                    MarketManager.getInstance();
                    MarketManager.addDownloadTask(appdownloadtask, true);
                } else
                {
                    MarketManager.getInstance();
                    MarketManager.addDownloadTask(appdownloadtask, false);
                }
                handled = true;
            }
        } else
        if (appAction.equalsIgnoreCase("apkPage"))
        {
            Intent intent = new Intent(AppUtil.getCurrentActivity(), MarketActivity.class);
            intent.putExtra("URL", url);
            AppUtil.getCurrentActivity().startActivityForResult(intent, 7);
            ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
            handled = true;
        } else
        {
            handled = false;
        }
        return handled;
    }

    public static void handleEnable(JSONObject jsonobject)
    {
        if (jsonobject != null)
        {
            String enable = jsonobject.optString("Enable", "");
            if (enable.equalsIgnoreCase("exp"))
            {
                Intent intent = new Intent(AppUtil.getCurrentActivity(), AccountExperienceActivity.class);
                AppUtil.getCurrentActivity().startActivity(intent);
                ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
            } else
            if (enable.equalsIgnoreCase("app"))
            {
                try
                {
                    String packageName = jsonobject.optString("packageName", "");
                    String install = jsonobject.optString("install", "");
                    if (!TextUtils.isEmpty(packageName))
                    {
                        if (Device.isAppInstalled(AppUtil.getAppContext(), packageName))
                        {
                            MarketUtil.launchApp(AppUtil.getAppContext(), packageName);
                        } else
                        if (install.equalsIgnoreCase("1"))
                        {
                            String url = jsonobject.optString("Url", "");
                            if (!TextUtils.isEmpty(url))
                            {
                                AppUtil.openUrl(url);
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
            int startIndex = jsonobject.getInt("StartIndex");
            int endIndex = jsonobject.getInt("EndIndex");
            String price = jsonobject.getString("Price");
            int bookId = jsonobject.getInt("BookId");
            String payUrl = jsonobject.getString("PayURL");
            String downloadUrl = jsonobject.getString("DownloadURL");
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
            PackDownloadManager.getInstance().startDownload(bookId, price, startIndex, endIndex, payUrl, downloadUrl, download);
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

    public final synchronized boolean sendCommand(JSONObject jsonobject, SmsCallback callback)
    {
        try
        {
            SmsSender.send(jsonobject.getString("TailNo"), jsonobject.getString("Command"), callback, jsonobject.getString("ResultUrl"));
        }
        catch (Exception exception)
        {
            return false;
        }
        return true;
    }

    public final synchronized AppDownloadTask parseMarketApp(JSONObject jsonobject)
    {
        if (jsonobject != null)
        {
            try
            {
                AppDownloadTask appdownloadtask = new AppDownloadTask();
                String softName = jsonobject.optString("softname");
                String packageName = jsonobject.optString("packagename");
                appdownloadtask.appInfo = new MarketAppInfo(Byte.valueOf((byte)1), softName, "market", packageName);
                ((MarketAppInfo)appdownloadtask.appInfo).install = true;
                appdownloadtask.request = new UpdateRequest();
                String apkName = jsonobject.optString("filename_apk");
                String fileName = (new StringBuilder()).append(packageName).append(".apk").toString();
                if (!TextUtils.isEmpty(apkName) && isInsideDir(AppPaths.getApkPath(""), AppPaths.getApkPath(apkName)))
                {
                    fileName = apkName;
                }
                appdownloadtask.request.filePath = AppPaths.getApkPath(fileName);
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

    public final synchronized boolean sendRedirectCommand(JSONObject jsonobject, SmsCallback callback)
    {
        try
        {
            String tailNo = jsonobject.getString("TailNo");
            String command = jsonobject.getString("Command");
            String redirectUrl = jsonobject.getString("RedirectUrl");
            String checkUrl = jsonobject.getString("CheckUrl");
            SmsSender.send(tailNo, command, callback, (new StringBuilder()).append(checkUrl).append("|").append(redirectUrl).toString());
        }
        catch (Exception exception)
        {
            return false;
        }
        return true;
    }
}
