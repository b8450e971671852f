package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.bookshelf.cover.BookPlusConfig;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.net.HttpCallback;

final class BackupFileCallback implements HttpCallback
{

	final ServerActionHandler owner;

	BackupFileCallback(final ServerActionHandler owner)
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
			owner.processNextAction();
			break;

		// Event 7 moves the .tmp file over BookPlusConfig.coverAppPath before the owner is told; event 0
		// only reports the finish.
		case 7:
			FileUtil.renameFile(BookPlusConfig.coverAppPath + ".tmp",
					BookPlusConfig.coverAppPath);
			owner.processNextAction();
			break;

		default:
			break;
		}
	}
}
