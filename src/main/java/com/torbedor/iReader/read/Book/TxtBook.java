/*
 * Plain-text book that memory-maps the whole file read-only and lays it out through a text cache
 * loader. open sends status 400, maps the file, detects the charset when none is stored, builds
 * the reader, optionally jumps to a position parsed by loadChapter, and ends with 401, or with 402
 * and -1 on any exception. For a signed-in user, initReader also loads a document-feature plugin
 * into a static field, samples feature strings from a few chapters and sends them in a
 * recommendation request.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PlugPlatform;
import com.torbedor.iReader.net.RecommendRequest;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.read.Core.LineIndex;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.TextRange;
import com.torbedor.iReader.read.Core.layout.Element;
import com.torbedor.iReader.read.Core.layout.TxtCacheLoader;
import com.torbedor.iReader.read.Core.source.MappedTextSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public final class TxtBook extends ReflowBook {
	/**
	 * Shared by every TxtBook; stays null until a plugin load succeeds, and while null no features
	 * are collected or sent.
	 */
	private static IPlugDFService featureService;

	/**
	 * Position parsed from a '/TXT_byte_' location; 0 means open keeps the default location.
	 */
	private int byteChapter;

	public TxtBook(String path) {
		super(path);
		this.bookInfo.type = 1;
	}

	// feature string of the last qualifying element of the given chapter, or null
	private final String featureAt(LineIndex paramLineIndex,
			TextSource paramTextSource, int no) {
		String str = null;
		if (featureService == null) {
			return null;
		}
		List localPageEle = paramLineIndex.getLines(no);
		if (localPageEle == null) {
			return null;
		}
		int lengthLimit = featureService.getDocStrLen();
		// Walks the chapter's elements from last to first, skipping null and non-bold ones, and
		// returns the first feature string that is not "0"; null when none qualifies, the list is
		// missing or the book stops being open mid-walk.
		for (int i = localPageEle.size() - 1;
			 i >= 0; i--) {
			if (!this.isOpened()) {
				return null;
			}

			Element pageEle = (Element) localPageEle.get(i);
			if(pageEle == null){
				continue;
			}
			if(pageEle.isBold() == false){
				continue;
			}
			// The element's getColor value ends a text window at most lengthLimit long: with
			// lengthLimit 200, a value of 300 gives start 100 and count 200, and 50 gives start 0
			// and count 50.
			int paragraphIndex = pageEle.getColor();
			int searchRangeCount = paragraphIndex > lengthLimit ? lengthLimit
					: paragraphIndex;
			int searchRangeStartPosition = paragraphIndex - searchRangeCount;
			TextRange localh = paramTextSource.createPosition(pageEle,
					searchRangeStartPosition, searchRangeCount);
			if (localh.text  == null){
				continue;
			}
			str = featureService.getFeatureStr(localh.text);

			if ("0".equals(str)) {

				continue;
			}

			return str;

		}

		return null;
	}

	private final ArrayList collectFeatures(LineIndex paramLineIndex,
			TextSource paramTextSource) {
		ArrayList localArrayList = new ArrayList();
		int j = paramLineIndex.getLineCount();
		// With more than five index entries, it samples chapters 1, 2, 3 and the last two indexes
		// from getTotalCount; otherwise indexes 0 through getTotalCount inclusive. Entries may be
		// null, and an empty index gives an empty list.
		if (j > 5) {
			localArrayList.add(this.featureAt(paramLineIndex, paramTextSource,
					1));
			localArrayList.add(this.featureAt(paramLineIndex, paramTextSource,
					2));
			localArrayList.add(this.featureAt(paramLineIndex, paramTextSource,
					3));
			int k = paramLineIndex.getTotalCount();
			localArrayList.add(this.featureAt(paramLineIndex, paramTextSource,
					k - 1));
			localArrayList.add(this.featureAt(paramLineIndex, paramTextSource,
					k));

		} else if (j > 0) {
			int k = paramLineIndex.getTotalCount();
			for (int n = 0; n <= k; n++) {
				localArrayList.add(this.featureAt(paramLineIndex,
						paramTextSource, n));
			}
		}

		return localArrayList;
	}

	private static int parseIndex(String paramString) {
		// Number after the last '_', e.g. '/TXT_byte_2048' gives 2048; a missing '_' or a
		// non-numeric tail gives 0.
		if (paramString != null) {
			int i = paramString.lastIndexOf("_");
			if (-1 != i) {
				try {
					int j = Integer.parseInt(paramString.substring(i + 1));
					return j;
				} catch (NumberFormatException localNumberFormatException) {
					;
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
	public final ChapterLocation loadChapter(String paramString) {
		if ((paramString != null) && (paramString.startsWith("/TXT_byte_"))) {
			this.byteChapter = parseIndex(paramString);
		}
		return super.loadChapter(paramString);
	}

	@Override
	public final void close() {
		// The file is closed before super.close(). An IOException is logged and the remaining
		// cleanup still runs. A file that never opened has nothing to close.
		try {
			if (this.file != null)
				this.file.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		super.close();
	}

	@Override
	public final int getFormatType() {
		return 1;
	}

	@Override
	public final int open() {
		sendStatus(400);
		try {
			this.file = new RandomAccessFile(this.bookInfo.filePath, "r");
			this.buffer = this.file.getChannel().map(
					FileChannel.MapMode.READ_ONLY,
					0L,
					this.file.length());
			this.fileLength = this.file.length();
			// An existing charset is kept; detection runs only when it is null.
			if (this.bookInfo.charset == null) {
				this.bookInfo.charset = Common.detectCharset(this.bookInfo.filePath);
			}
			initReader();
			prepare();

			// locate is repeated with the same arguments when needsReload reports the first
			// result's chapter.
			if (this.byteChapter != 0) {
				this.location = this.core.layoutSource.locate(this.byteChapter, false, 0);
				if (needsReload(this.location.chapter)) {
					this.location = this.core.layoutSource.locate(this.byteChapter, false, 0);
				}
			}
			gotoLocation(this.location);
		} catch (Exception localException) {
			// Any failure in mapping, layout or locating reports 402 and returns -1 without
			// marking the book opened.
			sendStatus(402);
			return -1;
		}

		setOpened(true);
		sendStatus(401);
		return 0;
	}

	@Override
	public final void initReader() throws IOException {
		this.core.layoutSource = new TxtCacheLoader(this.config, this.bookInfo.charset);
		this.core.layoutSource.load();
		this.core.textSource = new MappedTextSource(this.buffer, (int) this.fileLength, this.bookInfo.charset);
		// Feature upload needs both a stored token and a user id for the account; without either,
		// initReader ends once the sources are set up.
		String str = AppPaths.getUserId(this.config.getAccount().getUserName());
		if ((FileUtil.isEmpty(AppPaths.getUserToken(this.config.getAccount().getUserName()))) || (FileUtil.isEmpty(str))) {
			return;
		}

		// load the document feature plugin once
		if (featureService == null) {
			// Loads the plugin class from classes.jar in the DFService plug directory; exceptions
			// and UnsatisfiedLinkError are printed and leave featureService null, so a later open
			// tries again.
			try {
				PlugPlatform localo = new PlugPlatform();
				IPlug localIPlug = (IPlug) ScreenUtil
						.loadClass(AppUtil.getAppContext(), localo.getPlugDir("DFService") + "classes.jar",
								"com.torbedor.iReader.Plug.Service.DocFeature").newInstance();
				localIPlug.setPlatform(localo);
				featureService = (IPlugDFService) localIPlug;
			} catch (Exception localObject1) {
				localObject1.printStackTrace();
			} catch (UnsatisfiedLinkError localObject2) {
				localObject2.printStackTrace();
			}

		} 

		if (featureService == null) {
			return;
		}
		ArrayList localArrayList = collectFeatures(this.core.layoutSource, this.core.textSource);
		if (localArrayList == null) {
			return;
		}
		// Sends the user id, sampled features, book name, package id, book type and layout line
		// count.
		RecommendRequest localObject1 = new RecommendRequest(
				"http://ah2.reader.example/book/u/p/api.php?Act=txtRecommend");

		localObject1.send(str, localArrayList, this.bookInfo.name, Device.getPackageId(),
				this.bookInfo.type, this.core.layoutSource.getLineCount());
	}
}
