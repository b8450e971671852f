/*
 * Maps an incoming Intent onto a Message whose what code names the action. The codes are 1 and 2
 * for the local update checks, 6 for an app download (arg1 7, obj an AppDownloadTask) or an app
 * page (arg1 6, obj a URL), 4 for web URLs, 3 for an existing local book file and 5 for a missing
 * one. Push URIs are handed to PushManager, which builds the Message. A null intent, or one with
 * no data, gives an empty Message with what 0. The singleton holds no state; the static
 * parseIntent does all the work.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.market.MarketAppInfo;
import com.torbedor.iReader.market.MarketUtil;
import com.torbedor.iReader.thirdplatform.push.PushManager;

import java.io.File;

public class IntentMessageFactory
{

	private static IntentMessageFactory instance;

	private IntentMessageFactory()
	{
	}

	public static Message parseIntent(final Intent intent)
	{
		Message msg = new Message();
		if (intent == null)
			return msg;
		final Uri uri = intent.getData();
		final Bundle bundle = intent.getExtras();
		if (uri != null)
		{
			final String url = uri.toString();
			// Prefixes are tested in this order with startsWith, so the first one that fits wins
			// and anything after it is ignored.
			if (url.startsWith("local://CheckUpdateOnline"))
			{
				msg.what = 1;
			} else if (url.startsWith("local://SoftUpdateCheck"))
			{
				msg.what = 2;
			} else if (url.startsWith("local://SoftDown"))
			{
				msg.what = 6;
				msg.obj = buildDownloadTask(bundle);
				msg.arg1 = 7;
			} else if (url.startsWith("local://SoftPage"))
			{
				// If the extras give no URL, a fixed default page address is used.
				String strUrl = bundle != null ? bundle.getString("URL") : null;
				if (TextUtils.isEmpty(strUrl))
					strUrl = "http://book.example/book/u/p/api.php?Act=sideApp";
				msg.what = 6;
				msg.obj = strUrl;
				msg.arg1 = 6;
			} else if (url.toLowerCase().startsWith("http"))
			{
				msg.obj = url;
				if (bundle != null && bundle.containsKey("NaviIndex"))
				{
					msg.arg1 = bundle.getInt("NaviIndex", 0);
				}
				msg.what = 4;
			} else if (url.toLowerCase().startsWith("three://push/getui"))
			{// 点击通知,三方sdk跳转
				// msg is replaced by the Message PushManager builds from the extras, so nothing
				// set above survives.
				PushManager.getInstance();
				msg = PushManager.createMessage(bundle);
			} else
			{
				final String path = uri.getPath();
				final File file = new File(path);
				if (file.exists())
				{
					msg.obj = new BookFileInfo(file);
					msg.what = 3;
				} else
				{
					msg.what = 5;
				}
			}
		}
		return msg;
	}

	public static IntentMessageFactory getInstance()
	{
		synchronized (IntentMessageFactory.class)
		{
			if (instance == null)
			{
				instance = new IntentMessageFactory();
				return instance;
			} else
			{
				return instance;
			}
		}
	}

	/**
	 * True only for a bare name with no directory part: "a.apk" passes, while "dir/a.apk", "." and
	 * ".." fail.
	 */
	private static boolean isPlainFileName(final String fileName)
	{
		return new File(fileName).getName().equals(fileName)
				&& !".".equals(fileName) && !"..".equals(fileName);
	}

	/**
	 * Returns null when URL or PackageName is missing, the file name is not plain, or reading the
	 * extras throws; a null bundle ends up in the catch this way.
	 */
	private static AppDownloadTask buildDownloadTask(final Bundle bundle)
	{
		AppDownloadTask task = null;
		try
		{
			final String url = bundle.getString("URL");
			if (!TextUtils.isEmpty(url))
			{
				String fileName = bundle.getString("FileName");
				final String pkgName = bundle.getString("PackageName");
				final String showName = bundle.getString("ShowName");
				final String iconUrl = bundle.getString("IconURL");
				final String size = bundle.getString("ApkSize");
				final String Id = bundle.getString("Id");
				// Without FileName the package name is used, so com.x.app becomes com.x.app.apk.
				if (TextUtils.isEmpty(fileName))
					fileName = pkgName + ".apk";
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)
						&& !TextUtils.isEmpty(pkgName)
						&& isPlainFileName(fileName))
				{
					task = new AppDownloadTask();
					task.init(url, AppPaths.getApkPath(fileName),
							0, true);
					// The download is marked to install when done, and its callback URL is built
					// from the Id extra.
					final MarketAppInfo info = new MarketAppInfo(
							Byte.valueOf((byte) 1), showName, "market", pkgName);
					info.iconUrl = iconUrl;
					info.size = size;
					info.install = true;
					info.callbackUrl = MarketUtil.buildCallbackUrl(Id);
					task.appInfo = info;
				}
			}
		} catch (final Exception e)
		{
		}
		return task;
	}
}
