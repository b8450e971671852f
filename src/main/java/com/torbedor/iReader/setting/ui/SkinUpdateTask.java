/*
 * Runnable that has the skin activity check its skin list for updates when it runs.
 */
package com.torbedor.iReader.setting.ui;

class SkinUpdateTask implements Runnable {

	final ActivitySkin activity;

	SkinUpdateTask(final ActivitySkin activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkUpdateSkinList();
	}

}
