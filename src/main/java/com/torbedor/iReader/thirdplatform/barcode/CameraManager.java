/*
 * Process-wide singleton that wraps one android.hardware.Camera. openCamera must come before the
 * preview and flash calls, which do nothing while the camera is null. closeCamera releases it. The
 * decoder takes a frame through requestPreviewFrame and crops it with buildLuminanceSource using
 * the cached framing rect.
 */
package com.torbedor.iReader.thirdplatform.barcode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.torbedor.iReader.app.AppUtil;

import java.io.IOException;

/**
 * The back camera for scanning: preview, one frame at a time to the decoder (7005), autofocus
 * every 1.5 s (7001), torch. The framing rect is in screen pixels, centred.
 */
public final class CameraManager {
	private static CameraManager instance;
	private Camera camera;
	private Rect framingRect;

	public static synchronized CameraManager get() {
		if (instance == null)
			instance = new CameraManager();
		return instance;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		// An already open camera is reused, and only its preview surface is replaced.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null)
				throw new IOException("no camera");
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null)
			camera.startPreview();
	}

	public void stopPreview() {
		if (camera != null) {
			// Clears any pending one-shot frame request before stopping, so no frame is delivered
			// after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * The callback is one-shot, so each call yields at most one frame; the decode loop must call
	 * again for the next one.
	 */
	public void requestPreviewFrame(Handler handler) {
		if (camera != null)
			camera.setOneShotPreviewCallback(new PreviewFrameCallback(handler));
	}

	public void requestAutoFocus(Handler handler) {
		if (camera != null && handler != null)
			camera.autoFocus(new AutoFocusCallback(handler));
	}

	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = AppUtil.getResources().getDisplayMetrics();
			// Computed once and cached. For a 720×1280 screen: width 540, height 405, left 90, top
			// 437.
			int width = dm.widthPixels * 3 / 4;
			int height = width * 3 / 4;
			int left = (dm.widthPixels - width) / 2;
			int top = (dm.heightPixels - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	public void openFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** The part of a preview frame under the framing rect, scaled from screen to frame size. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		DisplayMetrics dm = AppUtil.getResources().getDisplayMetrics();
		// Integer division truncates. With that rect, a 1280×720 frame on a 720×1280 screen gives
		// left 160, top 245, width 960, height 227.
		int left = rect.left * width / dm.widthPixels;
		int top = rect.top * height / dm.heightPixels;
		return new PlanarYUVLuminanceSource(data, width, height, left, top, rect.width() * width / dm.widthPixels,
				rect.height() * height / dm.heightPixels, false);
	}
}
