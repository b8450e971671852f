/*
 * Stores the user name and, on each change, points the shared AccountFiles paths at base-directory
 * files named by the name's MD5.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.util.FileNameUtil;

public abstract class BaseAccount
{
	protected String userName;

	protected BaseAccount()
	{
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
		// A null or empty name becomes an empty string, so the hash is never taken of null.
		if (TextUtils.isEmpty(this.userName))
			this.userName = "";
		String normalizedName = FileNameUtil.md5(this.userName);
		AccountFiles.lexpPath = AppPaths.getBaseDir() + normalizedName +  ".lexp";
		AccountFiles.sexpPath = AppPaths.getBaseDir() + normalizedName +  ".sexp";
	}
}
