/*
 * Keeps one process-wide table of app download tasks in memory, keyed by the task's file path and
 * held in insertion order, and mirrors it in the appdownload table. The first getInstance call
 * creates the table and loads the stored rows. After that, addTask and createTask add entries, the
 * start, pause and remove methods act on them, and tasks call back into notifyState and
 * startNextWaiting on each change. Most methods lock the manager, so a call from another thread
 * waits while one is running.
 */
package com.torbedor.iReader.download.store;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.UpdateRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class AppDownloadManager
{
	private static com.torbedor.iReader.download.store.AppDownloadManager instance;
	/**
	 * Maps request.filePath to its AppDownloadTask; the map's order decides which state 3 task
	 * startNextWaiting picks.
	 */
	private java.util.LinkedHashMap taskMap;
	private DownloadStateListener stateListener;

	/**
	 * The table is created before reloadFromDb queries it, and the map is created before
	 * reloadFromDb fills it.
	 */
	private AppDownloadManager()
	{
		this.taskMap = new java.util.LinkedHashMap();
		BookShelf.getInstance().execSQL(AppDownloadDao.createTableSql());
		reloadFromDb();
	}

	public static com.torbedor.iReader.download.store.AppDownloadManager getInstance()
	{
		// The class lock ensures only the first caller builds the instance, including the table
		// creation and database load.
		synchronized (com.torbedor.iReader.download.store.AppDownloadManager.class)
		{
			if (com.torbedor.iReader.download.store.AppDownloadManager.instance == null)
			{
				com.torbedor.iReader.download.store.AppDownloadManager.instance = new com.torbedor.iReader.download.store.AppDownloadManager();
				return com.torbedor.iReader.download.store.AppDownloadManager.instance;
			}
		}
		return com.torbedor.iReader.download.store.AppDownloadManager.instance;		
	}

	private boolean containsTask(java.lang.String taskKeyStr)
	{
		Object localObject = this.taskMap.get(taskKeyStr);
		return (localObject != null);
	}

	/**
	 * Looks up the stored task by the given task's file path. When one is found, it takes the
	 * given task's request and appInfo, so both tasks share one request; that request's offset,
	 * downloaded size and progress are zeroed before the given task restarts. The state set to 0
	 * goes to the stored task's earlier request. The given task is returned whether or not a
	 * stored one exists.
	 */
	public final synchronized AppDownloadTask replaceTask(AppDownloadTask oldAppDownloadTask)
	{
		AppDownloadTask localAppDownloadTask = getTask(oldAppDownloadTask.request.filePath);
		if (localAppDownloadTask != null)
		{
			localAppDownloadTask.request.state = 0;
			localAppDownloadTask.request = oldAppDownloadTask.request;
			localAppDownloadTask.appInfo = oldAppDownloadTask.appInfo;
			localAppDownloadTask.request.offset = 0;
			localAppDownloadTask.request.downloadedSize = 0;
			localAppDownloadTask.request.progress = 0.0D;
			oldAppDownloadTask.restart();
		}			
		return oldAppDownloadTask;
	}

	/**
	 * A null request returns null. A path already in the map reports -1300 and returns the
	 * existing task untouched, ignoring pAppInfo. Otherwise a new task is saved to the table,
	 * added to the map and reported with -1200.
	 */
	public final synchronized AppDownloadTask addTask(UpdateRequest currentUpdateRequest,AppInfo pAppInfo)
	{
		AppDownloadTask localAppDownloadTask;
		if (currentUpdateRequest == null)
		{
			localAppDownloadTask = null;
		}else if (containsTask(currentUpdateRequest.filePath) != false)
		{
			notifyState(getTask(currentUpdateRequest.filePath), -1300);
			localAppDownloadTask = getTask(currentUpdateRequest.filePath);
		}else {

			localAppDownloadTask = new AppDownloadTask();
			// appInfo is set before save because toContentValues reads it when writing the row.
			localAppDownloadTask.appInfo = pAppInfo;
			localAppDownloadTask.init(currentUpdateRequest.url, currentUpdateRequest.filePath, 0, true);			
			localAppDownloadTask.save();
			taskMap.put(currentUpdateRequest.filePath, localAppDownloadTask);
			notifyState(localAppDownloadTask, -1200);
		}
		return localAppDownloadTask;
	}
	/**
	 * A null or empty key returns null without a lookup.
	 */
	public final synchronized AppDownloadTask getTask(String taskKeyStr)
	{
		if (TextUtils.isEmpty(taskKeyStr)) {
			return null;
		}
		return (com.torbedor.iReader.download.store.AppDownloadTask)this.taskMap.get(taskKeyStr);
	}

	/**
	 * Same as addTask, but keyed by taskKeyStr directly.
	 */
	public final synchronized AppDownloadTask createTask(String taskKeyStr, String url, AppInfo pAppInfo)
	{
		AppDownloadTask job = null;
		if (containsTask(taskKeyStr) != false)
		{
			notifyState(getTask(taskKeyStr), -1300);
			job = getTask(taskKeyStr);
		}else {

			job = new AppDownloadTask();
			job.appInfo = pAppInfo;
			job.init(url, taskKeyStr, 0, true);			
			job.save();
			taskMap.put(taskKeyStr, job);
			notifyState(job, -1200);
		}
		return job;
	}

	/**
	 * Returns the tasks whose appInfo has the given classify id, in map order; a task without
	 * appInfo never matches.
	 */
	public final synchronized java.util.ArrayList getTasksByType(byte pAppType)
	{
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		if (this.taskMap.isEmpty() == true) {
			return localArrayList;
		}

		for (Iterator iterator = taskMap.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry localEntry = (Map.Entry)iterator.next();
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)localEntry.getValue();
			if ((localAppDownloadTask.appInfo != null) && (localAppDownloadTask.appInfo.classifyId == pAppType)) {
				localArrayList.add(localAppDownloadTask);
			}
		}
		return localArrayList;
	}
	/**
	 * The listener, if set, is called first. Then a task whose request state is 4, with classify
	 * id 1 and marketFlag set, also sends message 21 with its file path, whatever the state
	 * argument is.
	 */
	public final synchronized void notifyState(AppDownloadTask task, int state)
	{
		if (this.stateListener != null) {
			this.stateListener.onStateChanged(task, state);
		}
		if (task.request.state == 4 && task.appInfo != null && task.appInfo.classifyId == 1 && task.appInfo.marketFlag) {
			AppUtil.sendMessage(21, task.request.filePath);
		}
	}

	public final synchronized void setStateListener(DownloadStateListener listener)
	{
		this.stateListener = listener;
	}

	/**
	 * Returns null and changes nothing when no stored task has the same file path. Otherwise the
	 * stored task adopts newTask's request and appInfo, and reloadTask writes the row, reports
	 * -99999 and starts the next state 3 task.
	 */
	public final synchronized AppDownloadTask mergeTask(com.torbedor.iReader.download.store.AppDownloadTask newTask)
	{
		AppDownloadTask localAppDownloadTask = getTask(newTask.request.filePath);
		if (localAppDownloadTask != null)
		{
			localAppDownloadTask.request= newTask.request;
			localAppDownloadTask.appInfo = newTask.appInfo;
			localAppDownloadTask.request.state = newTask.request.state;
			localAppDownloadTask.request.offset = newTask.request.offset;
			localAppDownloadTask.request.downloadedSize = newTask.request.downloadedSize;
			localAppDownloadTask.reloadTask();
		}
		return localAppDownloadTask;
	}

	/**
	 * Pauses the tasks in state 1, then deletes stored "update" rows whose p2 or p3 is not the
	 * value toContentValues writes, then loads every remaining row.
	 */
	public final void reloadFromDb()
	{
		resumeAllDownloading();
		String[] whereArgs={"update","108598","6700"};
		SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
        if (localSQLiteDatabase != null){
        	localSQLiteDatabase.delete("appdownload", "file_package_type=? and (p2 <> ? or p3 <> ?)", whereArgs);
        }
		ArrayList localArrayList =  AppDownloadDao.queryAll();
		int numTask = localArrayList == null?0:localArrayList.size();
		for(int i=0;i<numTask;i++){
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)localArrayList.get(i);
			// Removing before putting moves the key to the end; a plain put of an existing key in
			// a LinkedHashMap would keep its old position.
			taskMap.remove(localAppDownloadTask.request.filePath);
			taskMap.put(localAppDownloadTask.request.filePath, localAppDownloadTask);
		}
	}

	public final synchronized void removeTask(String taskKeyStr)
	{
		if (containsTask(taskKeyStr) != false)
		{
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)this.taskMap.get(taskKeyStr);
			if (localAppDownloadTask != null)
			{
				// delete removes the row and reports -1100 before the entry leaves the map.
				localAppDownloadTask.delete();
				this.taskMap.remove(taskKeyStr);
			}
		}
	}

	public final synchronized AppDownloadTask findTask(String taskKeyStr)
	{
		// Unlike getTask, an empty key is still looked up.
		AppDownloadTask localAppDownloadTask = (AppDownloadTask)this.taskMap.get(taskKeyStr);
		if (localAppDownloadTask == null) {
			return localAppDownloadTask;
		}
		return localAppDownloadTask;
	}

	public final synchronized void startTask(String taskKeyStr)
	{
		if (containsTask(taskKeyStr) != false)
		{
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)this.taskMap.get(taskKeyStr);
			if (localAppDownloadTask != null)
			{
				localAppDownloadTask.start();
				return;
			}
		}
	}

	/**
	 * Pauses each task whose state is 1; each pause writes that task's row and calls
	 * startNextWaiting.
	 */
	public final synchronized void resumeAllDownloading()
	{
		java.util.Iterator localIterator = this.taskMap.keySet().iterator();
		while (localIterator.hasNext())
		{
			String taskKeyStr = (String)localIterator.next();
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)taskMap.get(taskKeyStr);
			if ((localAppDownloadTask != null) && (localAppDownloadTask.request.state == 1))
			{
				localAppDownloadTask.pause();
				continue;
			}
		}
	}

	/**
	 * Works as a toggle: a task in state 1 or 3 is paused, and a task in any other state is
	 * started. An unknown key does nothing.
	 */
	public final synchronized void resumeTask(String taskKeyStr)
	{
		AppDownloadTask taskLoading = (AppDownloadTask)taskMap.get(taskKeyStr);
		if (taskLoading != null)
		{
			int taskLoadingState = taskLoading.request.state;
			if ((taskLoadingState!= 1) && (taskLoadingState != 3))
			{
				taskLoading.start();
				return;
			}else {

				taskLoading.pause();
				return;
			}
		}			
	}

	public final synchronized void pauseTask(String taskKeyStr)
	{
		if (containsTask(taskKeyStr) != false)
		{
			AppDownloadTask localAppDownloadTask = (AppDownloadTask)this.taskMap.get(taskKeyStr);
			if (localAppDownloadTask != null) {
				localAppDownloadTask.pause();
			}
		}			
	}

	/**
	 * Starts only the first task in map order whose state is 3, then returns; if there is none,
	 * nothing happens.
	 */
	public final synchronized void startNextWaiting()
	{
		if (this.taskMap.isEmpty() == false) {
			java.util.Iterator iterator = this.taskMap.entrySet().iterator();
			while (true)
			{
				if (iterator.hasNext() == false) {
					return;
				}
			    AppDownloadTask taskWaiting = (AppDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
			    if (taskWaiting.request.state != 3) {
			    	continue;
			    }
			    taskWaiting.start();
			    return;
			}			
		}
	}
}
