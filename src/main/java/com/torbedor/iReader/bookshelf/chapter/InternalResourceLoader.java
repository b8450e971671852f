/*
 * Installs books and theme files bundled under /res/raw into app storage and registers the books
 * on the shelf. loadInternalBooks parses internal_books.xml through BookListHandler into books,
 * selectedIds and version, then compares version with the stored "file_internal_books_ver" to set
 * needsUpdate. installBooks reads both, so it must run after loadInternalBooks; it copies each
 * book and cover, inserts a shelf record, and stores the version only when every listed book went
 * in. installThemes works separately, keyed on its own stored theme version.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ScreenInfo;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.bookshelf.cover.InternalBook;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class InternalResourceLoader {
	private static InternalResourceLoader	instance;
	/**
	 * Holds InternalBook entries filled by BookListHandler and consumed by installBooks;
	 * selectedIds holds String flags.
	 */
	List						        	books = new ArrayList();
	List						        	selectedIds = new ArrayList();
	/**
	 * Version from the resources element; 0 before any parse, and not reset when a later parse
	 * fails.
	 */
	int								        version;
	private boolean							needsUpdate = false;
	
	private InternalResourceLoader() {
	}
	
	public static InternalResourceLoader getInstance() {
		if (instance == null) {
			synchronized (InternalResourceLoader.class) {
				instance = new InternalResourceLoader();
			}
		}
		return instance;
	}
	
	
	/**
	 * Matches the decimal string of id against each entry; for example id 1 matches the entry "1".
	 * Zero returns false without searching.
	 */
	public final synchronized boolean hasId(int id) {
		if (id == 0)
			return false;
		
		int count = selectedIds == null ? 0 : selectedIds.size();
		for(int i = 0; i < count; i++)
		{
			if (((String)selectedIds.get(i)).equals(String.valueOf(id)))
				return true;
		}
		return false;
	}
	
	public final synchronized void loadInternalBooks() {
		// Both lists are cleared first so calling this again does not duplicate entries.
		books.clear();
		selectedIds.clear();
		InputStream stream = null;
		try {
			stream = getClass().getResourceAsStream("/res/raw/internal_books.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser parser = spf.newSAXParser();
			BookListHandler handler = new BookListHandler(this);
			parser.parse(stream, handler);
		} catch(Exception e) {
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch(Exception e) {
			}
		}
		// 看是否需要升级
		int localVersion = ConfigManager.getInstance().getInt("file_internal_books_ver", 0);
		// For example, stored 0 and XML version 3 sets needsUpdate. A failed parse that leaves
		// version equal to the stored value sets no update.
		needsUpdate = (localVersion != version);
		if (needsUpdate) {
			BookInfo netBookInfo = new BookInfo();
			netBookInfo.filePath = "Net_Book_Path";
			netBookInfo.type = 13;
			netBookInfo.position = -1000; // 网络书籍项固定位置
			netBookInfo.display = false;
			// Keeps one shelf record with path "Net_Book_Path" at the fixed position, inserting it
			// if absent after deleting rows whose path is null.
			BookInfo info = BookShelf.getInstance().queryBook(netBookInfo.filePath);
			if (info == null) {
				BookShelf.getInstance().execSQL("delete from booklist where path is null");
				BookShelf.getInstance().insertBook(netBookInfo);
			}
			else if (TextUtils.isEmpty(info.filePath) || info.position != -1000) {
				info.position = -1000;
				info.display = false;
				info.filePath = netBookInfo.filePath;
				BookShelf.getInstance().updateBook(info);
			}
		}
	}
	
	public final synchronized void installBooks() {
		// With no update pending, the parsed list is dropped, so this does nothing until
		// loadInternalBooks runs again.
		if (!needsUpdate) {
			books.clear();
			return;
		}
		int count = books == null ? 0 : books.size();
		int successCount = 0;
		try {
			for(int i = 0; i < count; i++) {
				InternalBook book = (InternalBook)books.get(i);
				// A null entry stops the loop, leaving successCount below count so the version is
				// not stored.
				if (book == null)
					break;
				boolean isPDF = book.flag != null && book.flag.equals("1");
				// 必须是PDF，或者满足设备条件且SDK大于等于10
				if (!isPDF) {
					// Non-PDF books are skipped without an sdcard or below SDK 10; skipped books
					// are not counted, so the version stays unrecorded and installation is tried
					// again on the next load.
					if (!Device.hasSdcard() || Device.getSdkVersion() < 10) {
						continue;
					}
				}
				String bookDir = isPDF ? AppPaths.getPdfBookDir() : AppPaths.getBookDir();
				String coverDir = isPDF ? AppPaths.getPdfCoverDir() : AppPaths.getCoverDir();
				File f = new File(bookDir);
				// Only the book directory is created here; failure returns without storing the
				// version.
				if (!f.exists() && !f.mkdirs())
					return;
				// 先安装书籍
				String bookStorePath = bookDir + book.fileName;
				// The cover name is the md5 of the stored book path plus ".jpg", so a given book
				// path always maps to the same cover file.
				String coverStorePath = coverDir + FileNameUtil.md5(bookStorePath) + ".jpg";
                File file = new File(bookStorePath);
				// Files already on disk are left as they are; only missing ones are copied.
				if (!file.exists()) {
					InputStream src = getClass().getResourceAsStream(book.resPath);
					FileUtil.writeFile(src, bookStorePath);
					// 关闭输入流
					if (src != null)
						src.close();
				}
				File cfile=new File(coverStorePath);
				if (!cfile.exists()){
					// 再安装封面
					InputStream coverSrc = getClass().getResourceAsStream(book.coverResPath);
					FileUtil.writeFile(coverSrc, coverStorePath);
					// 关闭输入流
					if (coverSrc != null)
						coverSrc.close();
				}
				// 添加书籍信息到数据库
				BookShelf bs = BookShelf.getInstance();
				BookInfo info = new BookInfo(bookStorePath);
				String title = book.fileName;
				// Strips the extension, e.g. "abc.txt" gives "abc". A name with no dot makes
				// lastIndexOf return -1 and substring throw, which the outer catch absorbs.
				String bookName = title.substring(0, title.lastIndexOf("."));
				info.name = ScreenUtil.formatBookName(bookName);
				info.author = "";
				info.charset = "UTF-16LE";
				info.type = BookFileInfo.getFileType(book.fileName);
				info.coverPath = coverStorePath;
				info.display = book.display == 1;
				// A non-numeric BookId throws NumberFormatException and also ends the loop.
				info.bookId = TextUtils.isEmpty(book.bookId) ? 0 : Integer.parseInt(book.bookId);
				bs.insertBook(info);
				successCount++;
			}
			// For example, with 3 listed and 1 skipped, 2 != 3 and the version is not stored, so
			// the next start retries.
			if (successCount != count)
				return;
			// 全部安装成功后记录版本
			ConfigManager.getInstance().putInt("file_internal_books_ver", version);
		}
		catch (Exception e) {
			// 写文件出错
		}
	}
	
	public final void installThemes() {
		
		// The version code for the bundled themes; when it differs from the stored value, the
		// themes are installed again.
		int versionCode = 2;
		try {
			int localVersionCode = ConfigManager.getInstance().getInt("file_internal_theme_ver", 0);
			if (localVersionCode == versionCode)
				return; // 避免每次都重新安装主题
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			File sourceFile = new File(AppPaths.getThemeDir());
			FilenameFilter filenameFilter =new ThemeDirFilter(this);
			// list is called only for the filter's side effect: ThemeDirFilter deletes old theme_
			// files and accepts nothing, so the result is discarded.
			if (sourceFile.exists())
				sourceFile.list(filenameFilter);
			
			String raw = "/res/raw/";
			// Screens that are neither TEN nor SEVEN use theme_list3.
			int resId = R.array.theme_list3;
			switch (ScreenInfo.getScreenSize()) {

			case TEN:
				{
					resId = R.array.theme_list10;
				}
				break;
			case SEVEN:
				{
					resId = R.array.theme_list7;
				}
				break;

			default:
				break;
			} 
			String[] names = AppUtil.getResources().getStringArray(resId);
			for(int i = 0; i < names.length; i ++)
			{
				String resourcePath = raw + names[i];
				InputStream stream = getClass().getResourceAsStream(resourcePath);
				String targetPath = AppPaths.getThemeDir() + names[i];
				// Only missing targets are written, so files the filter just deleted are rewritten
				// and any others left in place stay.
				if (!FileUtil.exists(targetPath))
					FileUtil.writeFile(stream, targetPath);
			}
			
			// 保存主题版本
			try {
				// Reached only when every copy succeeded; an earlier exception skips it so the
				// next call retries.
				ConfigManager.getInstance().putInt("file_internal_theme_ver", versionCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
