package com.torbedor.iReader.thirdplatform.barcode;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame, and only one, to the decoder: message 7005, arg1/arg2 the frame size. */
final class PreviewFrameCallback implements Camera.PreviewCallback {
	private Handler handler;

	PreviewFrameCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handler != null) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			handler.obtainMessage(7005, size.width, size.height, data).sendToTarget();
			handler = null;
		}
	}
}
