/*
 * Serializable description of a market app, attached to an AppInfo download task.
 */
package com.torbedor.iReader.market;

import java.io.Serializable;

import com.torbedor.iReader.download.store.AppInfo;

public final class MarketAppInfo extends AppInfo implements Serializable
{
	public String id;
	public String category = "";
	public String packageName = "";
	public String intro;
	public String size = "";
	public String version;
	public String updateInfo;
	public String callbackUrl;
	public String iconUrl = "";
	public String isGive;
	public String virtualCount;
	/** The page's IsInstall: install the app once it is downloaded. */
	public boolean install;
	public int versionCode;
	/**
	 * Cleared by MarketActivity once it re-reads the task's progress from disk.
	 */
	public boolean needRefresh;

	/**
	 * Fixes category to "market", the value MarketActivity filters its task list on; the file name
	 * argument is stored as packageName.
	 */
	public MarketAppInfo(Byte type, String url, String fileName)
	{
		super(type, url);
		this.category = "market";
		this.packageName = fileName;
	}

	public MarketAppInfo(Byte type, String url, String category, String packageName)
	{
		super(type, url);
		this.category = category;
		this.packageName = packageName;
	}
}
