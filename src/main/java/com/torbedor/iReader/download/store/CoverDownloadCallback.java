/*
 * Handles events from a cover HttpTask. Event 7 renames the downloaded path.tmp file to the cover
 * path, and events 0 and 7 both call finishCover with the book path read from the owner's current
 * downloader tag. Events 1 to 6 are ignored.
 */
package com.torbedor.iReader.download.store;

import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.util.FileUtil;

final class CoverDownloadCallback implements HttpCallback
{
	final CoverDownloadQueue owner ;
	private final String coverPath;

	CoverDownloadCallback(CoverDownloadQueue owner,String path)
	{
		this.owner = owner;
		coverPath = path;
		
	}

	@Override
	public final void onHttpEvent(int event, Object data)
	{
		switch (event)
		{
			case 0:
				String bookFullPathString = ((java.lang.String)this.owner.downloader.getTag());
				owner.finishCover(bookFullPathString);
				break;
			case 7:
				String bookFullPathString2 = ((java.lang.String)this.owner.downloader.getTag());

				FileUtil.renameFile(coverPath+".tmp",  coverPath);
				owner.finishCover(bookFullPathString2);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
		}
	}
}
