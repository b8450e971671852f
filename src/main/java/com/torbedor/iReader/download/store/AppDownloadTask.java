/*
 * Extends DownloadTask so that each lifecycle step also writes the task's row in the appdownload
 * table and reports to AppDownloadManager.notifyState: -99999 for ordinary changes, -1000 for
 * errors and -1100 for deletion. The steps that halt or end a download (error, pause, delete,
 * restart, reload, finish) then call startNextWaiting so the next state 3 task can begin.
 */
package com.torbedor.iReader.download.store;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.util.FileUtil;

public final class AppDownloadTask extends com.torbedor.iReader.online.DownloadTask implements java.io.Serializable
{
	private boolean resumable;
	public com.torbedor.iReader.download.store.AppInfo appInfo;

	public AppDownloadTask()
	{
		this.resumable = true;
	}

	@Override
	protected final void onInit()
	{
		super.onInit();
	}

	@Override
	public final void init(java.lang.String url, java.lang.String filePath, int totalSize, boolean resumable)
	{
		// The URL is passed through UrlBuilder.build before it reaches the base class.
		super.init(UrlBuilder.build(url), filePath, totalSize, true);
		this.resumable = resumable;
	}

	@Override
	public final void start()
	{
		super.start();
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
		// Listeners are notified and the row is written only after the base start has run.
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
	}

	@Override
	protected final void onProgress()
	{
		super.onProgress();
		// Rewrites the row on each progress callback.
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
	}

	@Override
	public final void updateState()
	{
		super.updateState();
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
	}

	@Override
	protected final void onError()
	{
		super.onError();
		// super.pause is used rather than this.pause, so an error reports only -1000 and calls
		// startNextWaiting once instead of twice.
		super.pause();
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -1000);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	@Override
	public final void pause()
	{
		super.pause();
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	@Override
	protected final void onStarted()
	{
		super.onStarted();
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
	}

	@Override
	public final void delete()
	{
		super.delete();
        // After the base delete, the row for this file path is removed, so the task does not come
        // back on the next reloadFromDb.
        String[] whereArgs={request.filePath};
		SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
        if (localSQLiteDatabase != null){
        	localSQLiteDatabase.delete("appdownload", "file_path_name= ?", whereArgs);
        }
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -1100);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	public final void restart()
	{
		// super.delete keeps the table row and sends no -1100, unlike this.delete; the temporary
		// file is removed and the row is rewritten afterwards.
		super.delete();
		FileUtil.delete(getTempPath(request.filePath));
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	public final void reloadTask()
	{
		super.reload();
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	@Override
	protected final void onFinish()
	{
		super.onFinish();
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().notifyState(this, -99999);
		com.torbedor.iReader.download.store.AppDownloadManager.getInstance().startNextWaiting();
	}

	@Override
	public final void save()
	{
		super.save();
		// Inserts a row when none exists for the file path and otherwise updates it, so calling
		// save twice leaves one row.
		if (com.torbedor.iReader.download.store.AppDownloadDao.queryTask(this.request.filePath) == null)
		{
			com.torbedor.iReader.download.store.AppDownloadDao.insertTask(this);
			return;
		}
		com.torbedor.iReader.download.store.AppDownloadDao.updateTask(this);
	}


}
