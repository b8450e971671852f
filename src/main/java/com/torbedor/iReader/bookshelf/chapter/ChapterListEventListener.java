package com.torbedor.iReader.bookshelf.chapter;

import android.text.TextUtils;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;

final class ChapterListEventListener implements HttpCallback {
	ChapterListEventListener(ChapterListCache cache) {
		owner = cache;
	}

	final ChapterListCache owner;

	@Override
	public final void onHttpEvent(int eventType, Object obj) {
		SAXParserFactory spf;
		switch (eventType) {
		// A failure is reported only when a progress dialog is waiting, meaning forceRefresh is
		// set and the dialog was not cancelled.
		case 0:
			// 失败
			if (owner.forceRefresh && !owner.cancelled) {
				AppUtil.sendEmptyMessage(114);
			}
			break;

		// Other event types are ignored.
		case 7: {// 完成文件
			spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try {
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// The book's own chapter file, as distinct from the shared download file
				// ChapterListCache.cachePath.
				String cachePath = AppPaths.getChapterListPath(owner.bookId);
				File cache = new File(ChapterListCache.cachePath);
				if (cache.exists()) {
					ChapterListXmlHandler handler = new ChapterListXmlHandler(owner);
					xr.setContentHandler(handler);
					if (!owner.cancelled && cache.exists()) {
						xr.parse(new InputSource(new FileInputStream(ChapterListCache.cachePath)));
						owner.currentVersion = handler.version;
						if (handler.chapters != null && handler.chapters.size() > 0) {
							// When the server's version differs from the held one, the local file
							// is deleted, so the whole download replaces it instead of being
							// appended.
							if (owner.currentVersion != owner.version) {
								FileUtil.delete(cachePath);
							}
							// If the local file survives, the download is appended after the held
							// chapters through saveChapters. Otherwise the download is copied over
							// verbatim as the new file.
							if (FileUtil.exists(cachePath)) {
								owner.saveChapters(handler.chapters, handler.version, handler.signature);
							} else {
								FileUtil.ensureParentDir(cachePath);
								File f = new File(cachePath);
								f.createNewFile();
								FileUtil.copyFile(ChapterListCache.cachePath, cachePath);
							}
							FileUtil.delete(ChapterListCache.cachePath);
						}

						if (owner.forceRefresh) {
							if (!owner.cancelled) {
								AppUtil.sendEmptyMessage(113);
							}
						} else {
							// If either list is empty, the downloaded list is used only when it
							// has chapters.
							if (owner.chapters == null || owner.chapters.size() <= 0 || handler.chapters == null || handler.chapters.size() <= 0) {
								if (handler.chapters.size() > 0) {
									owner.chapters = handler.chapters;
									owner.currentVersion = handler.version;
									owner.signature = handler.signature;
								}
							} else {
								ChapterNode chapter1 = (ChapterNode) handler.chapters.get(0);
								ChapterNode chapter2 = (ChapterNode) owner.chapters.get(0);
								// Appends only when the first downloaded index differs from the
								// first held index. For example, held 0 to 119 with a download
								// starting at 120 is appended, but a download starting again at 0
								// is not.
								if (chapter1.location.chapter != chapter2.location.chapter) {
									owner.chapters.addAll(owner.chapters.size(), handler.chapters);
								}
								owner.currentVersion = handler.version;
								owner.signature = handler.signature;

							}

							// Keeps chapterCount in step so the next request starts after the last
							// chapter held.
							owner.chapterCount = owner.chapters == null ? 0 : owner.chapters.size();
						}

						BookInfo book = BookShelf.getInstance().queryBook(owner.bookId);
						boolean isViolateCopyRight = false;
						
						// Any signature other than empty or "N" (ignoring case) sets the flag to
						// 1.
						if ((!TextUtils.isEmpty(owner.signature))&& (!owner.signature.equalsIgnoreCase("N"))) {
							isViolateCopyRight = true;
						}

						if (book != null && book.copyrightFlag != (isViolateCopyRight ? 1 : 0)) {
							AppUtil.sendMessage(-114, Integer.valueOf(isViolateCopyRight ? 1 : 0));
						}
					}
				} else {
					if (owner.forceRefresh) {
						if (!owner.cancelled) {
							AppUtil.sendEmptyMessage(114);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (owner.forceRefresh) {
					if (!owner.cancelled) {
						AppUtil.sendEmptyMessage(114);
					}
				}
			}
			break;
		}
		}
	}
}
