package com.torbedor.iReader.thirdplatform.push;

/** One push message. netType: 1 Wi-Fi only, 2 only off Wi-Fi, else any network. */
public final class PushMessage {
	public String id;
	public String title;
	public String content;
	public String titleColor;
	public String contentColor;
	public String backgroundColor;
	public String action;
	public String data;
	public String style;
	public String iconUrl;
	public int netType;
}
