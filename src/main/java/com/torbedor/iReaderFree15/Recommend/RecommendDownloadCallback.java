/*
 * Listens to the package download that RecommendManager.downloadPackage starts. On event 7, the
 * temporary file becomes the archive that the check task unpacks. RecommendClicked is then reset
 * so the new recommendation can be offered. All other events are ignored.
 */
package com.torbedor.iReaderFree15.Recommend;

import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.net.HttpCallback;

final class RecommendDownloadCallback implements HttpCallback {
	final RecommendManager manager;

	RecommendDownloadCallback(final RecommendManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onHttpEvent(int event, Object object) {
		switch (event) {
		case 7:
			// download complete: move the temporary file into place
			FileUtil.renameFile(RecommendManager.zipFilePath + ".iz",
					RecommendManager.zipFilePath);
			ConfigManager.getInstance().putBoolean(
					"RecommendClicked", false);
			break;
		default:
			break;
		}
	}
}
