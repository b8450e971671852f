/*
 * Base app description stored with each download; classifyId decides which subclass
 * AppDownloadDao.fromCursor rebuilds, and marketFlag starts false.
 */
package com.torbedor.iReader.download.store;

public class AppInfo implements java.io.Serializable
{
	public byte classifyId;
	public java.lang.String softName;
	public java.lang.String imageIcon;
	public boolean marketFlag;
	
	public AppInfo(byte classifyId, java.lang.String softName)
	{
		this.classifyId = classifyId;
		this.softName = softName;
		this.marketFlag = false;
	}
}
