package com.torbedor.iReader.thirdplatform.push;

import java.util.ArrayList;

/** Data of a push book message. downloadMode: 1 always, 0 on Wi-Fi only, else never at once. */
public final class PushBookList {
	public String action;
	public int downloadMode;
	public ArrayList<PushFile> files;
}
