/*
 * Single static BroadcastReceiver for package installs and removals that keeps
 * InstalledAppRegistry in step with the device. register must run before events arrive;
 * MarketManager's constructor calls it. An install also lets MarketManager send a pending install
 * callback, then the static ReceiverCallback is notified.
 */
package com.torbedor.iReader.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.app.AppUtil;

public class MarketReceiver extends BroadcastReceiver
{
	private static MarketReceiver instance = new MarketReceiver();
	private static ReceiverCallback listener;
	private static IntentFilter filter;

	/**
	 * 注册监听
	 */
	public static void register()
	{
		filter = new IntentFilter();
		// Package broadcasts carry the package as a "package:" data URI, so without this scheme
		// the filter would not match them.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		AppUtil.getAppContext().registerReceiver(instance, filter);
	}

	/**
	 * 注销监听
	 */
	public static void unregister()
	{
		try
		{
			// Unregistering a receiver that is not registered throws, so the exception is caught
			// and printed.
			AppUtil.getAppContext().unregisterReceiver(instance);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ((intent == null) || (intent.getAction() == null))
		{
			return;
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			// Strips the 8-character "package:" prefix; if the version lookup fails, size keeps
			// its default.
			String packageName = intent.getDataString().substring(8);
			AppItem appItem = new AppItem(packageName);
			try { appItem.size = context.getPackageManager().getPackageInfo(packageName, 0).versionCode; } catch (Exception e) { }
			InstalledAppRegistry.getInstance().addInstalled(appItem);
			MarketManager.getInstance().resumeInstall(packageName);
			if (listener != null)
				listener.onPackageAdded(packageName);
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
		{
			String packageName = intent.getDataString().substring(8);
			AppItem item = new AppItem(packageName);
			// Removal matches through AppItem equality, since a fresh AppItem is built from the
			// name.
			InstalledAppRegistry.getInstance().removeInstalled(item);
			if (listener != null)
				listener.onPackageRemoved();
		}
	}

	/**
	 * 设置监听
	 */
	public static void setListener(ReceiverCallback receiverCallback)
	{
		MarketReceiver.listener = receiverCallback;
	}

}
