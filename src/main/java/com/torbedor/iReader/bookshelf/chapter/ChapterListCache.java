/*
 * Caches one book's chapter list: it loads the book's XML chapter file into memory and asks a
 * server for the chapters after those already held. The download goes to one shared temp file,
 * then ChapterListEventListener parses it with ChapterListXmlHandler, writes it back through
 * saveChapters and merges it into this object's fields. ChapterListCancelCallback sets cancelled
 * when the progress dialog is confirmed. These helpers share state through the package-private
 * fields, so results arrive asynchronously after getChapters or getChaptersOrRefresh returns.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.util.Xml;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.util.FileUtil;

public final class ChapterListCache implements Serializable {
	/**
	 * The same download target for every book. A new fetch from this instance cancels its earlier
	 * request and deletes this file.
	 */
	public static final String cachePath = AppPaths.getCacheDir() + "cl.cache2";

	public int bookId;
	public ArrayList chapters;
	/**
	 * Version from the last downloaded list; loadChapters re-reads the file whenever it differs
	 * from version.
	 */
	public int currentVersion;
	/**
	 * Set only by getChaptersOrRefresh. While it is set, the listener reports success or failure
	 * by message.
	 */
	public boolean forceRefresh;
	/**
	 * Version of the list last read from the book's local chapter file; it is sent to the server
	 * as vs.
	 */
	public int version;
	/**
	 * Set by the dialog's confirm and cleared at each fetch. While it is set, the listener skips
	 * parsing and sends no messages.
	 */
	boolean cancelled;
	/**
	 * Number of chapters held. The next request starts at this number plus one.
	 */
	int chapterCount;
	String signature = "";
	private HttpTask requestTask;

	public ChapterListCache(int bookId) {
		this.bookId = bookId;
		this.chapterCount = 0;
		this.currentVersion = 0;
	}

	/**
	 * Writes the held chapters followed by newChapters into a ".tmp" file and renumbers ids from 1
	 * without gaps. It renames the temp file over the book's file only after the document is
	 * complete. For example, 3 held and 2 new chapters give ids 1 to 5 and a totalRecord of 5.
	 */
	final void saveChapters(ArrayList newChapters, int newVersion, String bs) throws IOException {
		String tempFile = AppPaths.getChapterListPath(bookId) + ".tmp";
		File outFile = new File(tempFile);
		outFile.createNewFile();
		FileOutputStream fos;
		fos = new FileOutputStream(outFile);
		long t = System.currentTimeMillis();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fos, "UTF-8");
		int newCount = newChapters == null ? 0 : newChapters.size();
		int oldCount = this.chapters == null ? 0 : this.chapters.size();
		int totalCount = newCount + oldCount;
		int chapterId;
		// Layout: root cb containing vs (version), bs (signature), page/totalRecord, and cls with
		// one cp per chapter. Each cp holds id, cn (name), cv (volume id) and cs (1 for a volume,
		// else 0).
		serializer.startDocument("UTF-8", false);
		serializer.startTag(null, "cb");
		{
			serializer.startTag(null, "vs");// 写版本号
			{
				serializer.text(String.valueOf(newVersion));
			}
			serializer.endTag(null, "vs");
			
			serializer.startTag(null, "bs");// 写版权认证方式
			{
				serializer.text(bs);
			}
			serializer.endTag(null, "bs");
			
			serializer.startTag(null, "page");
			{
				serializer.startTag(null, "totalRecord");
				{
					serializer.text(String.valueOf(totalCount));
				}
				serializer.endTag(null, "totalRecord");
			}
			serializer.endTag(null, "page");

			serializer.startTag(null, "cls");
			{
				for (int i = 0; i < oldCount; i++) {
					ChapterNode chapter = (ChapterNode) chapters.get(i);
					chapterId = i + 1;
					serializer.startTag(null, "cp");
					{
						serializer.startTag(null, "id");
						{
							serializer.text(String.valueOf(chapterId));
						}
						serializer.endTag(null, "id");
						serializer.startTag(null, "cn");
						{
							serializer.text(chapter.name);
						}
						serializer.endTag(null, "cn");
						serializer.startTag(null, "cv");
						{
							serializer.text(String.valueOf(chapter.volumeId));
						}
						serializer.endTag(null, "cv");
						serializer.startTag(null, "cs");
						{
							serializer.text(String.valueOf(chapter.isVolume ? 1 : 0));
						}
						serializer.endTag(null, "cs");
					}
					serializer.endTag(null, "cp");
				}

				for (int i = 0; i < newCount; i++) {
					ChapterNode chapter = (ChapterNode) newChapters.get(i);
					chapterId = oldCount + i + 1;
					serializer.startTag(null, "cp");
					{
						serializer.startTag(null, "id");
						{
							serializer.text(String.valueOf(chapterId));
						}
						serializer.endTag(null, "id");
						serializer.startTag(null, "cn");
						{
							serializer.text(chapter.name);
						}
						serializer.endTag(null, "cn");
						serializer.startTag(null, "cv");
						{
							serializer.text(String.valueOf(chapter.volumeId));
						}
						serializer.endTag(null, "cv");
						serializer.startTag(null, "cs");
						{
							serializer.text(String.valueOf(chapter.isVolume ? 1 : 0));
						}
						serializer.endTag(null, "cs");
					}
					serializer.endTag(null, "cp");
				}
			}
			serializer.endTag(null, "cls");
		}
		serializer.endTag(null, "cb");
		serializer.endDocument();
		t = System.currentTimeMillis() - t;
		String s = new StringBuilder()
				.append("Chap 2 XML parser Time :")
				.append(t)
				.toString();
		fos.flush();
		fos.close();
		FileUtil.renameFile(tempFile, AppPaths.getChapterListPath(bookId));
	}

	/**
	 * Re-reads the file only on a version mismatch or when nothing is held. If the file is missing
	 * or parsing fails, the earlier fields are kept, so the result may be null.
	 */
	private ArrayList loadChapters() {
		if (version != currentVersion || chapters == null || chapters.isEmpty()) {
			try {
				String cachePath = AppPaths.getChapterListPath(bookId);
				if (FileUtil.exists(cachePath)) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					ChapterListXmlHandler ch = new ChapterListXmlHandler(this);
					xr.setContentHandler(ch);
					InputStream is = new FileInputStream(cachePath);
					xr.parse(new InputSource(is));
					chapters = ch.chapters;
					version = ch.version;
					signature = ch.signature;
					chapterCount = chapters.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return chapters;
	}

	/**
	 * Asks only for chapters after those held: with 120 held, sid is 121. The reply is handled
	 * later by ChapterListEventListener.
	 */
	private void fetchRemoteList() {
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
			FileUtil.delete(cachePath);
		}

		cancelled = false;
		if (bookId != 0) {
			int start = chapterCount + 1;
			String url = "http://cpt.example/book/u/p/api.php?Act=getChapterListVersion&dt=xml" + "&bid=" + bookId + "&sid=" + start + "&vs=" + version;
			requestTask = new HttpTask();
			requestTask.setListener(new ChapterListEventListener(this));
			requestTask.download(UrlBuilder.build(url), cachePath);
		}
	}

	/**
	 * Returns the list as it is now. Any new chapters are merged into this field later, and
	 * clearing forceRefresh keeps that background update silent.
	 */
	public final ArrayList getChapters() {
		forceRefresh = false;
		if (bookId != 0) {
			loadChapters();
			fetchRemoteList();
		}
		return chapters;
	}

	/**
	 * Fetches only when nothing could be loaded locally, and shows a progress dialog that the
	 * listener's messages answer. The return value may be null or empty.
	 */
	public final ArrayList getChaptersOrRefresh() {
		if (bookId != 0) {
			loadChapters();
			if (chapters == null || chapters.isEmpty()) {
				forceRefresh = true;
				AppUtil.showProgressDialog(AppUtil.getString(R.string.refresh_tip), new ChapterListCancelCallback(this), null);
				fetchRemoteList();
			}
		}
		return chapters;
	}

	/**
	 * Zero-based index of the last chapter: 10 chapters give 9. With 0 or 1 chapters it returns
	 * Integer.MAX_VALUE.
	 */
	public final int getLastIndex() {
		if (chapterCount <= 1)
			return Integer.MAX_VALUE;
		else
			return (chapterCount - 1);
	}
}
