package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.torbedor.iReader.net.HttpCallback;

/** The reply of a delayed fetch is a push message, handled like one from the channel. */
final class FetchCallback implements HttpCallback {
	final PushManager owner;
	private final Context context;

	FetchCallback(PushManager pushmanager, Context context) {
		owner = pushmanager;
		this.context = context;
	}

	@Override
	public final void onHttpEvent(int event, Object obj) {
		if (event == 5) {
			PushMessage message = PushUtil.parsePushMessage((String) obj, false);
			if (message != null)
				owner.handlePushMessage(context, message);
		}
	}
}
