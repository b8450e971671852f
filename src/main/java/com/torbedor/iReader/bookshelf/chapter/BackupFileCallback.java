package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.bookshelf.cover.CoverConfig;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.net.HttpCallback;

final class BackupFileCallback implements HttpCallback
{

	final ChapterHost owner;

	BackupFileCallback(final ChapterHost owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(final int arg1, final Object obj)
	{
		switch (arg1)
		{
		case 0:
			owner.onTaskFinished();
			break;

		// Event 7 moves the .tmp file over CoverConfig.cachePath before the owner is told; event 0
		// only reports the finish.
		case 7:
			FileUtil.renameFile(CoverConfig.cachePath + ".tmp",
					CoverConfig.cachePath);
			owner.onTaskFinished();
			break;

		default:
			break;
		}
	}
}
