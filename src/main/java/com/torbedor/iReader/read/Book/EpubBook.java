/*
 * EPUB book: the constructor marks it type 5 and switches the config to EPUB mode. loadChapter can
 * record a chapter and page from a '/EPUB_c_' location; open then builds the layout cache and a
 * zip-backed text source, jumps to that position, reports status, and saves a cover image when
 * none is recorded. Opening runs on a background thread via EpubOpenTask, and close releases the
 * zip only after that thread has finished.
 */
package com.torbedor.iReader.read.Book;

import android.os.Handler;

import com.torbedor.iReader.JNI.EpubParser;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.read.Core.layout.EpubCacheLoader;
import com.torbedor.iReader.read.Core.source.ZipTextSource;

import java.io.File;
import java.io.IOException;

public final class EpubBook extends ReflowBook {
	/**
	 * Native zip handle behind the text source; created in initReader and released in close.
	 */
	FileZip zipFile;

	/**
	 * Set only when loadChapter sees a '/EPUB_c_' location, telling open to locate chapterNo and
	 * pageNo instead of keeping the default location.
	 */
	private boolean epubMode;

	private int chapterNo;

	private int pageNo;

	public EpubBook(String paramString) {
		super(paramString);
		this.bookInfo.type = 5;
		this.config.enableEpubMode();
	}

	// number after the last '_' in the part before the first '|'
	private static int parseChapterNumber(String paramString) {
		// Example: '/EPUB_c_12|p_5' gives 12; no '|', no '_' before it, or a non-numeric tail
		// gives 0.
		if (paramString != null) {
			int i = paramString.indexOf(124);
			int j;
			if (i >= 0) {
				String localObject = paramString.substring(0, i);
				j = localObject.lastIndexOf(95);
				if (j >= 0) {
					try {
						int k = Integer.parseInt(localObject.substring(j + 1));
						return k;
					} catch (NumberFormatException localNumberFormatException) {
					}
				}
			}
		}
		return 0;
	}

	private static int parseTrailingNumber(String paramString) {
		// Parses after the last '_' of the whole string: '/EPUB_c_12|p_5' gives 5, while
		// '/EPUB_c_12|5' tries '12|5' and gives 0.
		if (paramString != null) {
			int i = paramString.lastIndexOf("_");
			if (-1 != i) {
				try {
					int j = Integer.parseInt(paramString.substring(i + 1));
					return j;
				} catch (NumberFormatException localNumberFormatException) {

				}
			}
		}
		return 0;
	}

	@Override
	public final void onPageDrag(float paramFloat1, float paramFloat2) {
		// Saves the primary line's encoded cursor location and measured height as read position
		// and percent before the parent handler runs.
		PageLine localPageLine = this.core.getPrimaryLine();
		String str = localPageLine.cursor.getLocation(true).encode();
		this.bookInfo.readPosition = str;
		this.bookInfo.readPercent = localPageLine.measureHeight(this.core, false);
		super.onPageDrag(paramFloat1, paramFloat2);
	}

	@Override
	public final void openInBackground(Handler paramHandler) {
		this.state = 1;
		this.handler = paramHandler;
		this.openThread = new Thread(new EpubOpenTask(this));
		this.openThread.setName("Thread_OpenParser");
		this.openThread.start();
	}

	@Override
	public final ChapterLocation loadChapter(String paramString) {
		if ((paramString != null) && (paramString.startsWith("/EPUB_c_"))) {
			this.epubMode = true;
			this.chapterNo = parseChapterNumber(paramString);
			this.pageNo = parseTrailingNumber(paramString);
		}
		return super.loadChapter(paramString);
	}

	@Override
	public final void close() {
		super.close();
		// The zip is closed only when there is no open thread or it has finished, so a running
		// open task keeps its source.
		if ((this.zipFile != null) && ((this.openThread == null) || ((this.openThread != null) &&
				!this.openThread.isAlive()))) {
			this.zipFile.close();
			this.zipFile = null;
			String str = "close jniFile" + this.openThread.isAlive();
		}
	}

	@Override
	public final int open() {
		sendStatus(400);
		try {
			this.bookInfo.charset = "UTF-8";
			initReader();

			prepare();
			// locate is called a second time, with the same arguments, when needsReload reports
			// the first result's chapter.
			if (this.epubMode) {
				this.location = this.core.layoutSource.locate(this.pageNo, true, this.chapterNo);
				if (needsReload(this.location.chapter)) {
					this.location = this.core.layoutSource.locate(this.pageNo, true, this.chapterNo);
				}
			}
			gotoLocation(this.location);
		} catch (Exception localException) {
			sendStatus(402);
			return -1;
		}
		setOpened(true);
		sendStatus(401);
		// A cover file already at the derived path is reused; otherwise the cover is extracted
		// from the EPUB and written there, and a write failure leaves coverPath null.
		if (this.bookInfo.coverPath == null) {
			String str = AppPaths.getCoverPath(this.bookInfo.filePath);
			File localFile = new File(str);

			if (localFile.exists() == true) {
				this.bookInfo.coverPath = str;
			} else {
				byte[] localObject = EpubParser.extractCover(this.bookInfo.filePath);
				if (localObject != null) {
					try {
						ScreenUtil.saveToFile(AppUtil.getAppContext(), localObject, str);
						this.bookInfo.coverPath = str;
					} catch (IOException localIOException) {
						localIOException.printStackTrace();
					}
				}
			}

		}
		return 0;
	}

	@Override
	public final void initReader() throws IOException {
		this.core.layoutSource = new EpubCacheLoader(this.config);
		this.core.layoutSource.load();

		this.zipFile = new FileZip(this.bookInfo.filePath,
				com.torbedor.iReader.JNI.FileType.TYPE_ZIPFILE);
		this.core.textSource = new ZipTextSource(this.zipFile, "UTF-8");
	}
}
