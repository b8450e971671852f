package com.torbedor.iReader.thirdplatform;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.SdkMainService;
import com.torbedor.iReader.app.AppUtil;

/**
 * The outside platforms the server picks (its "Platforms" action): push "igexin" starts the Getui
 * service.
 */
public final class PlatformManager {
	private static PlatformManager instance;

	public static synchronized PlatformManager getInstance() {
		if (instance == null)
			instance = new PlatformManager();
		return instance;
	}

	/** Only Android's own location (LbsLocationManager) is there, whatever the name. */
	public void setLbsPlatform(String name) {
	}

	public void setPushPlatform(String name) {
		Context context = AppUtil.getAppContext();
		if ("igexin".equals(name))
			context.startService(new Intent(context, SdkMainService.class));
	}
}
