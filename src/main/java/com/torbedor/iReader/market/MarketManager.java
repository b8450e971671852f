/*
 * Process-wide singleton that tracks market apps for the web page and drives their downloads.
 * parseApps turns the page's JSON into apps; updateStatuses stamps each entry with download state
 * from AppDownloadManager tasks and install state from InstalledAppRegistry, and MarketActivity
 * stores the serialized result through setJsonResult. addDownloadTask starts or resumes a download
 * and can open MarketActivity, while checkInstallState and parseApps report to the one
 * TaskListener set by setListener. Construction creates the market directories and registers
 * MarketReceiver, whose package-added events call resumeInstall.
 */
package com.torbedor.iReader.market;

import android.content.Intent;
import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 提供应用管理服务
 */
public final class MarketManager
{
	private static MarketManager instance = null;
	/**
	 * AppStatus entries from the latest parseApps call; null before the first parse.
	 */
	public ArrayList apps;
	/**
	 * What parseApps returns; an empty JSON array until setJsonResult replaces it.
	 */
	private String jsonResult = "[]";
	private HttpTask downloader;
	/**
	 * Counts onComplete notifications; it stops at 1, so only the first parse that finds a
	 * listener notifies.
	 */
	private int loadCount = 0;
	private TaskListener listener;

	/**
	 * 静态工厂
	 */
	public static MarketManager getInstance()
	{
		if (instance == null)
			instance = new MarketManager();
		return instance;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param task
	 */
	public static void addDownloadTask(AppDownloadTask task, boolean openView)
	{
		// Tasks lacking request or appInfo are ignored, as are tasks whose appInfo is not
		// MarketAppInfo; an installed package only gets a toast and no view is opened.
		if ((task == null) || (task.request == null) || (task.appInfo == null))
			return;

		String url = task.request.filePath;
		if ((task.appInfo instanceof MarketAppInfo))
		{
			MarketAppInfo appInfo = (MarketAppInfo)task.appInfo;
			if (Device.isAppInstalled(AppUtil.getAppContext(), appInfo.packageName))
				// 已安装
				AppUtil.showToast(R.string.txt_tip_have_install);
			else
			{
				// An existing task is found by target file path and its state picks the action: 0
				// recreates and starts it, 1 or 2 restarts it, 4 installs quietly when openView is
				// false and otherwise announces the download, any other state does nothing.
				AppDownloadTask appTask = AppDownloadManager.getInstance().findTask(url);
				if (appTask != null)
					switch (appTask.request.state)
					{
						default:
							break;

						case 0:
							AppUtil.showToast(AppUtil.getString(R.string.market_add_task));
							AppDownloadManager.getInstance().createTask(appTask.request.filePath, appTask.request.url,
							        appTask.appInfo);
							AppDownloadManager.getInstance().startTask(appTask.request.filePath);
							break;

						case 1:
						case 2:
							AppUtil.showToast(AppUtil.getString(R.string.market_have_task));
							AppDownloadManager.getInstance().startTask(url);
							break;

						case 4:
							if (!openView)
								MarketUtil.installApkQuietly(url);
							else
								AppUtil.showToast(appTask.appInfo.softName
								        + AppUtil.getResources().getString(R.string.market_app_download));
							break;
					}
				else
				{
					// 不存在
					AppUtil.showToast(AppUtil.getString(R.string.market_add_task));
					// No task yet: create one for the file path and source URL, then start it.
					AppDownloadManager.getInstance().createTask(url, task.request.url, task.appInfo);
					AppDownloadManager.getInstance().startTask(url);
				}
				// ActionTab 1 makes MarketActivity open on its download management tab; a failure
				// while starting it is printed and swallowed.
				if (openView)
					// 显示下载管理
					try
					{
						Intent intent = new Intent(AppUtil.getCurrentActivity(), MarketActivity.class);
						intent.putExtra("ActionTab", 1);
						AppUtil.startActivity(intent);
						ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(), R.anim.push_left_in,
						        R.anim.push_left_out);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * 根据安装状态通知监听
	 */
	public final void checkInstallState(AppDownloadTask task)
	{
		// A null task or appInfo reports onError; a MarketAppInfo task reports onInstall when its
		// package is installed and onAdded otherwise; other AppInfo types report nothing. Each
		// report is skipped while no listener is set.
		if ((task != null) && (task.appInfo != null))
		{
			if ((task.appInfo instanceof MarketAppInfo))
			{
				MarketAppInfo appInfo = (MarketAppInfo)task.appInfo;
				if (Device.isAppInstalled(AppUtil.getAppContext(), appInfo.packageName))
				{
					if (this.listener != null)
						this.listener.onInstall(task);
				} else if (this.listener != null)
					this.listener.onAdded(task);
			}
		} else if (this.listener != null)
			this.listener.onError();
	}

	/**
	 * 设置下载管理状态监听
	 */
	public final void setListener(TaskListener taskListener)
	{
		this.listener = taskListener;
	}

	public final void setJsonResult(String result)
	{
		this.jsonResult = result;
	}

	public final void fetchCallback(String appUrl, String callbackType)
	{
		// Cancels any running request so at most one callback request is alive; the new HttpTask
		// is created even for an empty appUrl, which then sends nothing.
		if (this.downloader != null)
		{
			this.downloader.cancel();
			this.downloader = null;
		}
		this.downloader = new HttpTask();
		this.downloader.setListener(new EmptyDownloadCallback(this));

		if (TextUtils.isEmpty(appUrl))
			return;

		// The type is joined with "&", so appUrl must already carry a query string: "…?id=7" with
		// "install" becomes "…?id=7&app_callback_type=install".
		String listUrl = appUrl + "&app_callback_type=" + callbackType;
		String log = "callbackUrl:" + listUrl;
		this.downloader.request(listUrl);
	}

	/**
	 * Each AppStatus is reset to 0, takes the state of the first MarketAppInfo task with its
	 * package (state 2 folded into 1), then becomes 5 if the package is installed with stored
	 * version (AppItem.size) at least its version. Example: version 10 with installed 12 gives 5;
	 * with installed 8 the download state stays. Does nothing when apps is null or empty; a null
	 * taskList skips only the download step.
	 */
	public synchronized final void updateStatuses(ArrayList taskList)
	{
		if ((this.apps == null) || (this.apps.isEmpty()))
			return;

		LinkedList packageList = InstalledAppRegistry.getInstance().getInstalledApps();

		for (Iterator iterator1 = this.apps.iterator(); iterator1.hasNext();)
		{
			AppStatus appStatus = (AppStatus)iterator1.next();
			appStatus.status = 0;

			if (taskList != null)
				for (Iterator iterator2 = taskList.iterator(); iterator2.hasNext();)
				{
					AppDownloadTask info = (AppDownloadTask)iterator2.next();
					if ((info.appInfo instanceof MarketAppInfo))
					{
						MarketAppInfo item = (MarketAppInfo)info.appInfo;
						if (appStatus.packageName.equals(item.packageName))
						{
							appStatus.status = info.request.state;
							if (appStatus.status == 2)
								appStatus.status = 1;
							break;
						}
					}
				}

			if (packageList != null)
				for (Iterator iterator3 = packageList.iterator(); iterator3.hasNext();)
				{
					AppItem item = (AppItem)iterator3.next();
					if (appStatus.packageName.equals(item.name))
					{
						if (appStatus.version <= item.size)
						{
							appStatus.status = 5;
							break;
						}
						break;
					}
				}
		}
	}

	/**
	 * 初始化
	 */
	private MarketManager()
	{
		// Creates the market and market cache directories once per constructed manager.
		FileUtil.createDir(AppPaths.getMarketDir());
		FileUtil.createDir(AppPaths.getMarketCacheDir());
		// Installs of downloaded apps report back to the market (resumeInstall).
		MarketReceiver.register();
	}

	/**
	 * 解析应用数据
	 * 
	 * @return
	 */
	public final String parseApps(String json)
	{
		// onComplete fires only on the first call made while a listener is set, after which
		// loadCount is 1. The return value is jsonResult, not derived from the input: the JSON
		// last stored by setJsonResult, or "[]".
		this.apps = AppParser.parse(json);
		if ((this.listener != null) && (this.loadCount == 0))
		{
			this.listener.onComplete();
			this.loadCount++;
		}
		return this.jsonResult;
	}

	public final void resumeInstall(String pkgName)
	{
		// Finds the first type-1 MarketAppInfo task for this package in state 4 and sends its
		// install callback once; non-matching tasks and other AppInfo types are skipped.
		ArrayList taskList = AppDownloadManager.getInstance().getTasksByType((byte)1);
		if ((taskList == null) || (taskList.size() <= 0))
			return;

		for (Iterator iterator = taskList.iterator(); iterator.hasNext();)
		{
			AppDownloadTask info = (AppDownloadTask)iterator.next();
			if ((info.appInfo instanceof MarketAppInfo))
			{
				MarketAppInfo item = (MarketAppInfo)info.appInfo;
				if ((!pkgName.equals(item.packageName)) || (info.request.state != 4))
					continue;
				fetchCallback(item.callbackUrl, "install");
				return;
			}
		}
	}
}
