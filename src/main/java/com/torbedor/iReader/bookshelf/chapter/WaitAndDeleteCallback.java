/*
 * On index events 0 and 5, wakes every thread waiting on the shared lock and then deletes the file
 * at path; other events are ignored.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.online.download.IndexListener;

final class WaitAndDeleteCallback implements IndexListener
{
	private final Object lock;
	private final String path;
	final ServerActionHandler owner;

	WaitAndDeleteCallback(final ServerActionHandler owner, final Object lock,
			final String path)
	{
		super();
		this.owner = owner;
		this.lock = lock;
		this.path = path;
	}

	@Override
	public final void onIndexChanged(final int arg1)
	{
		switch (arg1)
		{
		case 0:
		case 5:
			// notifyAll needs the monitor of lock, hence the synchronized block; the delete runs
			// after the lock is released.
			synchronized (lock)
			{
				lock.notifyAll();
			}
			FileUtil.delete(path);
			break;

		default:
			break;
		}
	}
}
