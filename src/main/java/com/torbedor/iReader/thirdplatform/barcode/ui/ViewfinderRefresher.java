/*
 * Keeps the viewfinder redrawing: each run marks it active, which invalidates it, and then reposts
 * itself on the app handler 500 ms later until it is removed.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import com.torbedor.iReader.app.AppUtil;

final class ViewfinderRefresher implements Runnable {

	final CaptureActivity activity;

	ViewfinderRefresher(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 如果 相机在捕获图片,我们需要刷新图片把正方扫描框等装饰物 画出来
		activity.viewfinderView.setActive(true);
		AppUtil.getHandler().postDelayed(this, 500L);
	}

}
