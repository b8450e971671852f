package com.torbedor.iReader.thirdplatform.barcode;

import android.hardware.Camera;
import android.os.Handler;

/** After a focus run, asks for the next one in 1.5 s (message 7001). */
final class AutoFocusCallback implements Camera.AutoFocusCallback {
	private final Handler handler;

	AutoFocusCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		handler.sendEmptyMessageDelayed(7001, 1500L);
	}
}
