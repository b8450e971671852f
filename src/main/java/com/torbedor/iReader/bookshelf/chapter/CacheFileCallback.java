/*
 * Finishes the sidebar download started for a ShelfSlide action. On event 7, the downloaded ".tmp"
 * file is renamed to CACHE_FILE, unpacked into the slide directory, and the archive is then
 * removed. On event 0, any leftover archive is deleted. Both cases resume the owner's action
 * queue.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtil;

final class CacheFileCallback implements HttpCallback {

	final ServerActionHandler owner;

	CacheFileCallback(ServerActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(final int event, final Object param) {

		switch (event) {
		case 7:
			// 处理侧边栏的本地缓存
			if (FileUtil.renameFile(ServerActionHandler.CACHE_FILE + ".tmp", ServerActionHandler.CACHE_FILE)) {
				ZipUtil u = new ZipUtil();
				u.unzip(ServerActionHandler.CACHE_FILE, AppPaths.getSlideDir());
				FileUtil.delete(ServerActionHandler.CACHE_FILE);
			}
			owner.processNextAction();
			break;
		case 0:
			// 跳到下一个指令，并删除缓存文件
			owner.processNextAction();
			if (FileUtil.exists(ServerActionHandler.CACHE_FILE)) {
				FileUtil.delete(ServerActionHandler.CACHE_FILE);
			}
			break;
		// Other events leave the queue waiting; only events 7 and 0 resume it.
		default:
			break;
		}
	}
}
