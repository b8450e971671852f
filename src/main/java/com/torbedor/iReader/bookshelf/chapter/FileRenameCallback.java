/*
 * On event 7, renames path to newName and then lets the owning ServerActionHandler run its next
 * action. On event 0 it moves on without renaming, and other events are ignored.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.net.HttpCallback;

final class FileRenameCallback implements HttpCallback
{
	private final String path;
	private final String newName;
	final ServerActionHandler owner;

	FileRenameCallback(final ServerActionHandler owner, final String path,
			final String newName)
	{
		super();
		this.owner = owner;
		this.path = path;
		this.newName = newName;
	}

	@Override
	public final void onHttpEvent(final int arg1, final Object obj)
	{
		switch (arg1)
		{
		case 0:
			owner.processNextAction();
			break;

		// The rename comes first, so the file already has its new name when the next action
		// starts.
		case 7:
			FileUtil.renameFile(path, newName);
			owner.processNextAction();
			break;

		default:
			break;
		}
	}
}
