package com.torbedor.iReader.thirdplatform.push;

/** Data of a push "open page" message: code is the navigation index, data the address. */
public final class PushResult {
	public String code;
	public String data;
}
