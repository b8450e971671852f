/*
 * Ties the preview surface's lifecycle to scanning: each surface change calls initCamera, creation
 * sets surfaceCreated, and destruction hides the viewfinder and calls stopScanning.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.view.SurfaceHolder;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

	final CaptureActivity activity;

	PreviewSurfaceCallback(CaptureActivity activity) {
		this.activity = activity;

	}

	/**
	 * 初始化camera和解码线程
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Android calls this at least once after surfaceCreated, so the camera opens only after
		// the surface has a format and size.
		activity.initCamera(holder);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// 初始化常量
		activity.surfaceCreated=true;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// 初始化常量
		activity.surfaceCreated=false;
		
		activity.viewfinderView.setActive(false);
		
		activity.stopScanning();
	}
}
