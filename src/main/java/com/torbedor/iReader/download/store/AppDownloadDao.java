/*
 * Maps AppDownloadTask objects to and from rows of the appdownload table in the BookShelf
 * database, keyed by file_path_name. toContentValues picks the columns to write from the AppInfo
 * subtype, and fromCursor picks the subtype to rebuild from classify_id. createTableSql supplies
 * the schema that AppDownloadManager creates before any other call. Database errors are printed
 * and turned into 0, null or a skipped row rather than thrown.
 */
package com.torbedor.iReader.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.FontAppInfo;
import com.torbedor.iReader.Component.ModuleInfo;
import com.torbedor.iReader.Component.PdfPluginInfo;
import com.torbedor.iReader.Component.SkinInfo;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.market.MarketAppInfo;
import com.torbedor.iReader.online.UpdateRequest;

public final class AppDownloadDao
{
	/**
	 * Updates every row whose file_path_name equals the task's path and returns the number of rows
	 * changed. A missing database or any exception also gives 0, so a caller cannot tell "no row"
	 * from "failed".
	 */
	public static int updateTask(com.torbedor.iReader.download.store.AppDownloadTask task)
	{
		int i = 0;
		try
		{
			String[] arrayOfString = { task.request.filePath };
			ContentValues localContentValues = com.torbedor.iReader.download.store.AppDownloadDao.toContentValues(task.request, task.appInfo);
			SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
			if (localSQLiteDatabase != null) {
				i = localSQLiteDatabase.update("appdownload", localContentValues, "file_path_name=?", arrayOfString);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return i;
	}

	/**
	 * Each MarketAppInfo field goes into the column of its name (version into file_version_name,
	 * id into app_id...). fromCursor reads each field back from the same column, so both methods
	 * must change together.
	 */
	private static ContentValues toContentValues(UpdateRequest request, AppInfo appInfo)
	{
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("file_path_name", request.filePath);
		localContentValues.put("file_download_url", request.url);
		localContentValues.put("file_total_size", Integer.valueOf(request.totalSize));
		localContentValues.put("file_download_state", Integer.valueOf(request.state));

		// classify_id is written for every type. The column is text, so fromCursor reads it back
		// as a string and parses it with Byte.valueOf; for example, byte 4 comes back as "4" and
		// selects the PdfPluginInfo case.
		localContentValues.put("classify_id", Byte.valueOf(appInfo.classifyId));
		// file_package_type defaults to an empty string. Only the MarketAppInfo branch and the
		// final else overwrite it, and the else writes the classify id.
		localContentValues.put("file_package_type", "");

		if ((appInfo instanceof MarketAppInfo))
		{
			MarketAppInfo localMarketAppInfo = (MarketAppInfo)appInfo;
			localContentValues.put("file_version_name", localMarketAppInfo.version);
			localContentValues.put("file_version_code", Integer.valueOf(localMarketAppInfo.versionCode));
			localContentValues.put("file_package_name", localMarketAppInfo.packageName);
			localContentValues.put("file_package_type", localMarketAppInfo.category);
			localContentValues.put("app_id", localMarketAppInfo.id);

			localContentValues.put("file_des", localMarketAppInfo.intro);
			localContentValues.put("file_size", localMarketAppInfo.size);
			localContentValues.put("file_image_icon", localMarketAppInfo.iconUrl);
			localContentValues.put("callback_url", localMarketAppInfo.callbackUrl);
			localContentValues.put("soft_name", localMarketAppInfo.softName);
			localContentValues.put("is_give", localMarketAppInfo.isGive);
			localContentValues.put("virturl_count", localMarketAppInfo.virtualCount);
			// p2 and p3 are written only for market apps. AppDownloadManager.reloadFromDb deletes
			// rows whose file_package_type is "update" and whose stored p2 or p3 is some other
			// value, so changing these strings drops such rows at the next load.
			localContentValues.put("p2", "108598");
			localContentValues.put("p3", "6700");
		}
		else if ((appInfo instanceof ModuleInfo))
		{
			localContentValues.put("file_version_code", Integer.valueOf(((ModuleInfo)appInfo).versionCode));
			localContentValues.put("soft_name", appInfo.softName);
			localContentValues.put("file_image_icon", appInfo.imageIcon);
		}
		else if ((appInfo instanceof PdfPluginInfo))
		{
			// The float version is stored as text, for example 1.5f becomes "1.5", and case 4 of
			// fromCursor parses it back with Float.parseFloat.
			localContentValues.put("file_version_name", String.valueOf(((PdfPluginInfo)appInfo).version));
			localContentValues.put("file_package_name", ((PdfPluginInfo)appInfo).packageName);
			localContentValues.put("soft_name", appInfo.softName);
			localContentValues.put("file_image_icon", appInfo.imageIcon);
		}
		else
		{
			localContentValues.put("soft_name", appInfo.softName);
			localContentValues.put("file_package_type", Byte.valueOf(appInfo.classifyId));		
		}
		return localContentValues;
	}

	/**
	 * Reads the row at the cursor's current position, moving to the first row only when the cursor
	 * is before it. Returns null for a null or empty cursor. classify_id 1 gives MarketAppInfo, 2
	 * SkinInfo, 3 FontAppInfo, 4 PdfPluginInfo, and any other value gives a plain AppInfo.
	 */
	private static AppDownloadTask fromCursor(Cursor cursor)
	{
		AppDownloadTask localAppDownloadTask;
		if ((cursor != null) && (cursor.getCount() != 0)) {
			// Position -1 means no row has been read yet, as with the fresh cursor from queryTask.
			// cursorToList has already moved with moveToNext, so its position is left alone.
			if (cursor.getPosition() == -1) {
				cursor.moveToFirst();
			}
			localAppDownloadTask = new AppDownloadTask();
			// The stored total size goes through init, and the stored state is applied after init
			// has run.
			localAppDownloadTask.init(cursor.getString(cursor.getColumnIndex("file_download_url")), cursor.getString(cursor.getColumnIndex("file_path_name")), cursor.getInt(cursor.getColumnIndex("file_total_size")), true);
			localAppDownloadTask.request.state = cursor.getInt(cursor.getColumnIndex("file_download_state"));
			// Byte.valueOf throws on a null or non-numeric classify_id. The exception leaves this
			// method, and queryTask and cursorToList catch it.
			Byte localByte = Byte.valueOf(cursor.getString(cursor.getColumnIndex("classify_id")));
			String str = cursor.getString(cursor.getColumnIndex("soft_name"));
			switch (localByte.byteValue())
			{
			case 1:
				String str3 = cursor.getString(cursor.getColumnIndex("file_package_name"));
				MarketAppInfo localMarketAppInfo = new MarketAppInfo(localByte.byteValue(), str, str3);
				localAppDownloadTask.appInfo = localMarketAppInfo;
				localMarketAppInfo.version = cursor.getString(cursor.getColumnIndex("file_version_name"));
				localMarketAppInfo.versionCode = cursor.getInt(cursor.getColumnIndex("file_version_code"));
				localMarketAppInfo.id = cursor.getString(cursor.getColumnIndex("app_id"));
				
				localMarketAppInfo.iconUrl = cursor.getString(cursor.getColumnIndex("file_image_icon"));
				localMarketAppInfo.intro = cursor.getString(cursor.getColumnIndex("file_des"));
				localMarketAppInfo.size = cursor.getString(cursor.getColumnIndex("file_size"));					
				localMarketAppInfo.callbackUrl = cursor.getString(cursor.getColumnIndex("callback_url"));
				
				localMarketAppInfo.category = cursor.getString(cursor.getColumnIndex("file_package_type"));	
				// marketFlag is set only for the exact category "market".
				// AppDownloadManager.notifyState needs it before it sends its message for classify
				// 1 tasks.
				if (!TextUtils.isEmpty(localMarketAppInfo.category) && localMarketAppInfo.category.equals("market")) {
					localMarketAppInfo.marketFlag = true;
				}
				localMarketAppInfo.isGive = cursor.getString(cursor.getColumnIndex("is_give"));
				localMarketAppInfo.virtualCount = cursor.getString(cursor.getColumnIndex("virturl_count"));
				break;	
			case 2:
			case 3:
				String str2 = cursor.getString(cursor.getColumnIndex("file_image_icon"));
				// Skin and font entries are both built from the file path, the name and the icon,
				// with the classify id fixed to 2 or 3 to match the case.
				localAppDownloadTask.appInfo = localByte.byteValue() == 2 ? new SkinInfo(localAppDownloadTask.request.filePath, (byte) 2, str, str2)
						: new FontAppInfo(localAppDownloadTask.request.filePath, (byte) 3, str, str2);
				break;
			case 4:		
				String str4 = cursor.getString(cursor.getColumnIndex("file_package_name"));
				String str5 = cursor.getString(cursor.getColumnIndex("file_version_name"));
				PdfPluginInfo localPdfPluginInfo = new PdfPluginInfo(localAppDownloadTask.request.filePath, localByte.byteValue(), str);
				localPdfPluginInfo.iconResId = R.drawable.module_pdf;
				localPdfPluginInfo.path = AppPaths.getPdfPluginPath();
				localPdfPluginInfo.dir = AppPaths.getPdfPluginDir();
				localPdfPluginInfo.packageName = str4;
				// A null or malformed version text makes Float.parseFloat throw; the callers catch
				// this, so that row yields no task.
				localPdfPluginInfo.version = Float.parseFloat(str5);
				localAppDownloadTask.appInfo = localPdfPluginInfo;
				break;
			default:
				AppDownloadTask localAppDownloadTask2 = localAppDownloadTask;
				// An unknown classify id still gives a task, carrying a plain AppInfo with only
				// the id and the name.
				AppInfo localAppInfo = new AppInfo(localByte.byteValue(), str);
				localAppDownloadTask2.appInfo = localAppInfo;
				break;
			}
		}
		else
		{
			localAppDownloadTask = null;
		}
		return localAppDownloadTask;
	}

	/**
	 * Looks up the row for one file path; if several rows share it, only the first is read. A
	 * missing database, no matching row or a read error gives null, and the cursor is closed in
	 * every case.
	 */
	public static AppDownloadTask queryTask(String filePath)
	{
		String[] arrayOfString = { filePath };
		SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
		Cursor localCursor = null;
		if (localSQLiteDatabase != null) {
			localCursor = localSQLiteDatabase.query("appdownload", null, "file_path_name=? ", arrayOfString, null, null, null);
		}
		AppDownloadTask localAppDownloadTask = null;
		try
		{
			localAppDownloadTask = com.torbedor.iReader.download.store.AppDownloadDao.fromCursor(localCursor);
		}
		catch (Exception eLocal)
		{
			eLocal.printStackTrace();
		}
		finally
		{
			if (localCursor != null) {
				localCursor.close();
			}
		}
		return localAppDownloadTask;
	}

	/**
	 * Builds the create statement column by column, e.g. "create table if not exists appdownload
	 * (_id integer primary key autoincrement,app_id text,...,p3 text);". Because of "if not
	 * exists", a table that already exists is left as it is, so a column added here is not added
	 * to that table.
	 */
	public static String createTableSql()
	{
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		localArrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
		localArrayList.add(new ColumnDef("app_id", "text"));
		localArrayList.add(new ColumnDef("file_name", "text"));
		localArrayList.add(new ColumnDef("file_path_name", "text"));
		localArrayList.add(new ColumnDef("file_path_name_temp", "text"));
		localArrayList.add(new ColumnDef("file_download_url", "text"));

		localArrayList.add(new ColumnDef("file_total_size", "integer"));
		localArrayList.add(new ColumnDef("file_download_state", "integer"));
		localArrayList.add(new ColumnDef("file_version_name", "text"));
		
		localArrayList.add(new ColumnDef("file_version_code", "integer"));
		localArrayList.add(new ColumnDef("file_package_name", "text"));
		localArrayList.add(new ColumnDef("file_package_type", "text"));
		localArrayList.add(new ColumnDef("file_des", "text"));
		
		localArrayList.add(new ColumnDef("file_size", "text"));
		localArrayList.add(new ColumnDef("file_image_icon", "text"));
		localArrayList.add(new ColumnDef("callback_url", "text"));
		localArrayList.add(new ColumnDef("soft_name", "text"));

		localArrayList.add(new ColumnDef("classify_id", "text"));
		localArrayList.add(new ColumnDef("is_give", "text"));
		localArrayList.add(new ColumnDef("virturl_count", "text"));
		localArrayList.add(new ColumnDef("p2", "text"));
		localArrayList.add(new ColumnDef("p3", "text"));

		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("create table if not exists ").append("appdownload");
		localStringBuilder.append(" (");
		int size = localArrayList.size();
		for(int i=0;i<size;i++){			
			ColumnDef localColumnDef = (ColumnDef)localArrayList.get(i);
			if (localColumnDef != null) {
				localStringBuilder.append(localColumnDef.name).append(" ").append(localColumnDef.type);
				// The comma is left off only after the last entry.
				if (i != size -1) {
					localStringBuilder.append(",");
				}
			}
		}

		StringBuilder localStringBuilder2 = localStringBuilder.append(");");
		return localStringBuilder2.toString();
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. It
	 * returns 0 when there is no database or an exception is thrown.
	 */
	public static long insertTask(com.torbedor.iReader.download.store.AppDownloadTask task)
	{
		try
		{
			ContentValues localContentValues = com.torbedor.iReader.download.store.AppDownloadDao.toContentValues(task.request, task.appInfo);
			SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
			if (localSQLiteDatabase != null) {
				long l = localSQLiteDatabase.insert("appdownload", null, localContentValues);
				return l;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return 0L;
	}

	/**
	 * Reads every row with no ordering clause; a missing database passes a null cursor on and
	 * yields an empty list.
	 */
	public static java.util.ArrayList queryAll()
	{
		SQLiteDatabase localSQLiteDatabase = BookShelf.getInstance().getDatabase();
		Cursor localCursor = null;
		if (localSQLiteDatabase != null) {
			localCursor = localSQLiteDatabase.query("appdownload", null, null, null, null, null, null);
		}
		return com.torbedor.iReader.download.store.AppDownloadDao.cursorToList(localCursor);
	}

	/**
	 * moveToNext takes the cursor from -1 through each row in turn. A row whose parsing throws is
	 * skipped, the remaining rows still load, and the cursor is closed at the end.
	 */
	private static java.util.ArrayList cursorToList(Cursor cursor)
	{
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext())
			{
				try
				{
					AppDownloadTask appDownloadTask = com.torbedor.iReader.download.store.AppDownloadDao.fromCursor(cursor);
					localArrayList.add(appDownloadTask);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
			cursor.close();
		}
		return localArrayList;
	}
}
