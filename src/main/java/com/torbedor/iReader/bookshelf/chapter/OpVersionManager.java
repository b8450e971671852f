/*
 * Thin static wrapper over ExpPrefsStore string preferences centred on the "OP_VERSION" key. The
 * current version string also serves as a key: a stored "1" under it means the flag for that
 * version is set. Other keys hold a version string that isVersionMatch compares with the current
 * one. getInstance returns a singleton, but every method is static.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.data.ExpPrefsStore;

public final class OpVersionManager
{
	private static OpVersionManager	instance;

	private OpVersionManager()
	{
	}

	public static OpVersionManager getInstance()
	{
		synchronized (OpVersionManager.class)
		{
			if (instance == null)
				instance = new OpVersionManager();
		}
		return instance;
	}

	public static void setOpVersion(String versionCode)
	{
		ExpPrefsStore
				.getInstance()
				.putString("OP_VERSION", versionCode);
	}

	public static void setValue(String key, String value)
	{
		ExpPrefsStore
				.getInstance()
				.putString(key, value);
	}

	public static void resetValue(String key)
	{
		ExpPrefsStore
				.getInstance()
				.putString(key, "");
	}

	public static boolean isOpVersionEnabled()
	{
		// For example, with OP_VERSION "5" and the key "5" holding "1", this returns true.
		return ExpPrefsStore
						.getInstance()
						.getString(
								getOpVersion(),
								"")
						.equals("1");
	}

	public static void clearOpVersionFlag()
	{
		ExpPrefsStore.getInstance().putString(getOpVersion(), "");
	}

	public static boolean isVersionMatch(String key)
	{
		// A missing key reads as "", so it matches only if the current version is also "".
		return ExpPrefsStore
						.getInstance()
						.getString(
								key,
								"")
						.equals(getOpVersion());
	}

	public static String getOpVersion()
	{
		// Defaults to "0" when no version has been stored.
		String opVersion = ExpPrefsStore
									.getInstance()
									.getString(
											"OP_VERSION",
											"0");
		return opVersion;
	}
}
