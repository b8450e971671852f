/*
 * Process-wide list of installed packages as AppItem entries, loaded lazily from
 * Device.getInstalledPackages by whichever method runs first and then kept current by
 * MarketReceiver through addInstalled and removeInstalled. Every instance method is synchronized
 * on the registry, so lookups and updates never interleave.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;

import java.util.Iterator;
import java.util.LinkedList;

public class InstalledAppRegistry
{
	/**
	 * Null until a method loads it; if the device query returns null, the load is tried again on
	 * the next call and lookups meanwhile answer false.
	 */
	private LinkedList installedApps;
	private static InstalledAppRegistry instance;

	private InstalledAppRegistry()
	{
	}

	public static InstalledAppRegistry getInstance()
	{
		synchronized (InstalledAppRegistry.class)
		{
			if (instance == null)
				instance = new InstalledAppRegistry();
		}
		return instance;
	}

	public synchronized void addInstalled(AppItem appInfoItem)
	{
		if (this.installedApps == null)
			this.installedApps = Device.getInstalledPackages(AppUtil.getAppContext());

		// An item already present by equals is not added a second time.
		if ((this.installedApps != null) && (!this.installedApps.contains(appInfoItem)))
			this.installedApps.add(appInfoItem);
	}

	public synchronized boolean isInstalled(String pkg)
	{
		if (this.installedApps == null)
			this.installedApps = Device.getInstalledPackages(AppUtil.getAppContext());

		// Linear search by AppItem.name; a null or empty name answers false.
		if ((this.installedApps != null) && (!TextUtils.isEmpty(pkg)))
		{
			Iterator appInfoIterator = installedApps.iterator();
			AppItem appInfoItem;
			do
			{
				if (!appInfoIterator.hasNext())
					return false; // not found

				appInfoItem = (AppItem)appInfoIterator.next();
			} while (!appInfoItem.name.equals(pkg));

			return true;
		}
		return false;
	}

	public synchronized boolean isOutdated(String packageName, int versionCode)
	{
		if (this.installedApps == null)
			this.installedApps = Device.getInstalledPackages(AppUtil.getAppContext());

		if ((this.installedApps != null) && (!TextUtils.isEmpty(packageName)))
		{
			Iterator appInfoIterator = this.installedApps.iterator();
			AppItem appInfoItem;
			do
			{
				if (!appInfoIterator.hasNext())
					return false; // not found

				appInfoItem = (AppItem)appInfoIterator.next();
			} while (!appInfoItem.name.equals(packageName));

			// True only when the package is found and its stored version (AppItem.size) is below
			// versionCode, e.g. installed 3 and asked 5 gives true; not found or equal gives
			// false.
			if (appInfoItem.size < versionCode)
				return true;
		}
		return false;
	}

	public synchronized LinkedList getInstalledApps()
	{
		if (this.installedApps == null)
			this.installedApps = Device.getInstalledPackages(AppUtil.getAppContext());
		// Returns the registry's own list, not a copy, so callers see later additions and
		// removals.
		return this.installedApps;
	}

	public synchronized void removeInstalled(AppItem item)
	{
		if (this.installedApps == null)
			this.installedApps = Device.getInstalledPackages(AppUtil.getAppContext());

		if ((this.installedApps != null) && (this.installedApps.contains(item)))
			this.installedApps.remove(item);
	}
}
