/*
 * Builds a per-chapter index for a book from a binary cache file kept beside its cache path, and
 * loads each chapter's layout elements from that file on demand. load creates the file through
 * ebk3File when it is absent and checks its version. It then has parseCache walk the chapter
 * headers into lineIndex (chapter number to ChapterInfo) and the chapters list. loadChapter and
 * prepareChapter later reread the file from a stored offset to fill ChapterInfo.lines. For an
 * online book, paging, counts and chapter navigation come from a lazily created ChapterListCache,
 * while offline books defer to LayoutIndex. load must run before the per-chapter methods, since
 * they look chapters up in lineIndex.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.chapter.ChapterListCache;
import com.torbedor.iReader.read.Book.Ebk3_Property;
import com.torbedor.iReader.read.Core.Class.ChapterInfo;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.LayoutIndex;
import com.torbedor.iReader.read.Core.context.ReadContext;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class Ebk3ChapterCache extends LayoutIndex {
	private Ebk3_Property bookProperty;
	private FileEbk3 ebk3File;
	/**
	 * Chapter list for online books, keyed by bookProperty.mBookId and created on first use by the
	 * online branches of getTotalCount, getPages, getNextIndex, getPreviousIndex and getPaddingY.
	 */
	private ChapterListCache bookDetailCache;
	/**
	 * When true, the next online getPages asks the list cache to refresh; markStale clears it for
	 * one call, and getPages sets it back to true afterward.
	 */
	private boolean reloadFlag;
	/**
	 * Set once getPages has adopted an online chapter list; from then on prepareChapter stops
	 * appending its parsed chapter nodes to chapters.
	 */
	private boolean chaptersLoaded;

	public Ebk3ChapterCache(ReadContext readcontext, FileEbk3 fileebk3,
			Ebk3_Property ebk3property) {
		super(readcontext);
		ebk3File = fileebk3;
		bookProperty = ebk3property;
		// A TreeMap keeps chapter numbers sorted, which parseCache relies on for firstKey and
		// lastKey when it computes start ratios.
		lineIndex = new TreeMap();
		chapters = new ArrayList();
		reloadFlag = true;
	}

	/**
	 * Accepts a length only if it is non-negative and no more than the stream reports as
	 * available, so a corrupt length field cannot size a negative or huge byte array; a false
	 * result makes each caller return early and abandon the parse.
	 */
	private static boolean isReadableLength(DataInputStream in, int length)
			throws IOException {
		return length >= 0 && length <= in.available();
	}

	/**
	 * Reads consecutive chapter header records (tag 9) until end of file or any other tag,
	 * recording each chapter's content offset, byte length, encoding and version while skipping
	 * the content itself. Header layout after the tag: int chapter number (truncated to short), 8
	 * skipped bytes, int level, int version, int title length, UTF-8 title, encoding byte, int
	 * skip size, int content length.
	 */
	private void parseCache(DataInputStream datainputstream) throws IOException {
		new ChapterInfo(null);
		// load has already consumed the 4-byte version int, so the first record header starts at
		// byte 4.
		int position = 4;
		ChapterNode chapterItem = null;

		while (true) {
			int tag = datainputstream.read();
			// 文件末尾或非章节tag
			if (tag == -1 || tag != 9)
				break;

			// chapter index
			short chapterIndex = (short) datainputstream.readInt();
			// Eight header bytes that this reader discards.
			datainputstream.readLong();
			// chapter node level
			int chapterLevel = datainputstream.readInt();
			// version
			int version = datainputstream.readInt();
			// chapter title字节长度
			int titleLength = datainputstream.readInt();
			ChapterLocation chapterLocation = new ChapterLocation();
			chapterLocation.chapter = chapterIndex;
			chapterLocation.line = 0;
			chapterLocation.offset = 0;

			// Without a title the item gets an empty name.
			if (titleLength > 0) {
				if (!isReadableLength(datainputstream, titleLength))
					return;
				byte[] titleByteBuffer = new byte[titleLength];
				// 没有读到章节title
				if (titleLength != datainputstream.read(titleByteBuffer, 0, titleLength))
					return;

				// 获得章节title
				String chapterTitle = new String(titleByteBuffer, 0, titleLength,
						"utf-8");
				// 生成ChapterItem对象
				chapterItem = new ChapterNode(chapterTitle, chapterLocation, chapterLevel);
			} else {
				chapterItem = new ChapterNode("", chapterLocation, chapterLevel);
			}
			// 章节文字编码
			byte encoding = datainputstream.readByte();
			// The tag, four ints and the long (1+16+8) plus the encoding byte make 26 bytes, so
			// recordStart lands on the skip-size int. Example: a header at 4 with a 10-byte title
			// gives recordStart 40, and content begins at 48, past the two ints.
			titleLength += 26;
			int recordStart = position + titleLength;
			// The skip size covers the skip-size and length ints themselves plus the content, so
			// the next header begins at recordStart + skipSize and only skipSize - 8 bytes remain
			// to skip; with recordStart 40 and skipSize 100 the next header is at 140.
			int skipSize = datainputstream.readInt();
			// 章节文件本身所含文字字节长度
			int charLen = datainputstream.readInt();

			ChapterInfo chapterInfoRecord = new ChapterInfo(null);
			// 该章节文字记录的偏移地址
			chapterInfoRecord.offset = recordStart + 8;
			// 该章节文件中，所含文字字节长度
			chapterInfoRecord.length = charLen;
			chapterInfoRecord.loaded = false;
			chapterInfoRecord.encoding = encoding;
			chapterInfoRecord.version = version;
			String versionStr = "Version:" + version;

			// 累加得到全书文字长度
			totalLength += charLen;
			// 下一个章节的偏移地址
			position = recordStart + skipSize;

			// 跳过章节内容
			datainputstream.skipBytes(skipSize - 8);

			// Only chapters with content are indexed; a repeated chapter number replaces its
			// lineIndex entry but still appends another node to chapters.
			if (chapterInfoRecord.length > 0) {
				Integer chapterIdx = new Integer(chapterIndex);

				if (lineIndex.containsKey(chapterIdx))
					lineIndex.remove(chapterIdx);

				lineIndex.put(chapterIdx, chapterInfoRecord);
				chapters.add(chapterItem);
			}
		}

		// 计算每章起始位置占全书的比例
		if (!bookProperty.isOnline()) {
			int lastKey = (Integer) lineIndex.lastKey();
			int key = (Integer) lineIndex.firstKey();
			// 已累加的文字字节数
			int offset = 0;

			// Walks every number from the lowest to the highest indexed chapter, passing over
			// gaps, so each ratio is the share of totalLength held by the indexed chapters before
			// it; lengths 100 and 300 give ratios 0 and 0.25.
			for (; key <= lastKey; key++) {
				ChapterInfo chapterInfo = (ChapterInfo) lineIndex.get(key);

				if (chapterInfo != null) {
					chapterInfo.startRatio = (float) offset / totalLength;
					// 累加每一章节的文字字节数，计算偏移地址
					offset = chapterInfo.length + offset;
				} else {
					String s = "chap:" + key;
				}
			}
		}
	}

	@Override
	public final float measureRange(ChapterLocation chapterlocation) {
		float f = 0.0F;

		if (!bookProperty.isOnline())
			f = super.measureRange(chapterlocation);
		else {
			// chapter id
			int chapterIndex = chapterlocation.chapter;
			int elementCount = chapterlocation.line;
			int charOffset = chapterlocation.offset;
			ChapterInfo chapterInfo = (ChapterInfo) lineIndex
					.get(new Integer(chapterIndex));

			if (chapterInfo != null) {
				List vector = chapterInfo.lines;

				if (vector != null) {
					int pos = 0;

					for (int k = 0; k < elementCount; k++) {
						// 累加每个元素的文字字节数
						Element element = (Element) vector.get(k);
						pos += element.getColor();
					}

					f = chapterInfo.length <= 0 ? 0.0F : (float) (pos + charOffset)
							/ (float) chapterInfo.length;
				}
			}
		}

		return f;
	}

	@Override
	public final int getLineCount() {
		return super.getLineCount();
	}

	@Override
	public final int getLineLength(int index) {
		return super.getLineLength(index);
	}

	@Override
	public final int getTotalCount() {
		if (!bookProperty.isOnline()) {
			int totalCount = super.getTotalCount();
			return totalCount;
		}

		if (bookDetailCache == null) {
			bookDetailCache = new ChapterListCache(bookProperty.mBookId);
			bookDetailCache.getChapters();
			int lastIdx = bookDetailCache.getLastIndex();
			return lastIdx;
		}

		int lastIdx = bookDetailCache.getLastIndex();
		return lastIdx;
	}

	@Override
	public final int getStartOffset(int index) {
		return super.getStartOffset(index);
	}

	@Override
	public final List getPages() {
		List list;
		if (!bookProperty.isOnline())
			list = chapters;
		else {
			if (bookDetailCache == null) {
				bookDetailCache = new ChapterListCache(bookProperty.mBookId);
				bookDetailCache.getChapters();
			}
			List list2;

			if (!reloadFlag)
				list2 = bookDetailCache.chapters;
			else
				list2 = bookDetailCache.getChaptersOrRefresh();

			if (list2 != null) {
				chaptersLoaded = true;
				chapters = (ArrayList) list2;
			}

			// 还原为刷新状态
			reloadFlag = true;
			list = list2;
		}

		return list;
	}

	@Override
	public final void prepareChapter(int startPosition) throws IOException {
		ChapterInfo chapterInfo = new ChapterInfo(null);

		String cacheFullName = AppPaths.getCachePath(source.getBookFile());
		File file = new File((new StringBuilder()).append(cacheFullName)
				.append(".cache").toString());
		FileInputStream fileinputstream = new FileInputStream(file);
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				fileinputstream);
		DataInputStream datainputstream = new DataInputStream(
				bufferedinputstream);

		try {
		// 移动到偏移地址startPosition处
		datainputstream.skip(startPosition);

		ArrayList vector = new ArrayList();
		ChapterNode chapterItem = null;
		boolean chapterEntered = false;
		// 只读取第一个章节头，遇到下一个章节头时结束
		do {
			int tag = datainputstream.read();

			// 文件末尾
			if (tag == -1) {
				chapterInfo.lines = vector;
				chapterInfo.loaded = true;
				return;
			}

			// 根据标识码进行逻辑跳转
			switch (tag) {
			// 章节头
			case 9:
				if (chapterEntered)
					return;

				chapterEntered = true;
				// 章节id
				short chapterIndex = (short) datainputstream.readInt();
				datainputstream.readLong();
				// 章节node层级
				int chapterLevel = datainputstream.readInt();
				int version = datainputstream.readInt();
				// 章节title字节长度
				int titleLength = datainputstream.readInt();

				ChapterLocation chapterLocation = new ChapterLocation();
				chapterLocation.chapter = chapterIndex;
				chapterLocation.line = 0;
				chapterLocation.offset = 0;

				if (titleLength > 0) {
					if (!isReadableLength(datainputstream, titleLength))
						return;
					byte tileBytesBuffer[] = new byte[titleLength];
					if (titleLength != datainputstream.read(
							tileBytesBuffer, 0, titleLength))
						return;
					// title文本
					String chapterTitle = new String(
							tileBytesBuffer, 0, titleLength, "utf-8");
					// 创建新的章节对象
					chapterItem = new ChapterNode(chapterTitle, chapterLocation, chapterLevel);
				} else {
					chapterItem = new ChapterNode("", chapterLocation, chapterLevel);
				}

				byte encoding = datainputstream.readByte();
				int skipSize = datainputstream.readInt();
				// 章节文字字节长度
				int chapterLength = datainputstream.readInt();
				// Same 26-byte header arithmetic as parseCache; the content starts 8 bytes past
				// recordStart.
				int recordStart = startPosition + (titleLength + 26);
				chapterInfo = new ChapterInfo(null);
				chapterInfo.offset = recordStart + 8;
				chapterInfo.length = chapterLength;
				chapterInfo.loaded = false;
				chapterInfo.encoding = encoding;
				chapterInfo.version = version;
				totalLength += chapterLength;
				startPosition = recordStart + skipSize;

				if (chapterInfo.length > 0) {
					Integer chapterIdx = new Integer(chapterIndex);

					if (lineIndex.containsKey(chapterIdx))
						lineIndex.remove(chapterIdx);

					lineIndex.put(chapterIdx, chapterInfo);

					if (!chaptersLoaded)
						chapters.add(chapterItem);
				}
				break;

			// Tag 0: flag, long and int, producing a TextElement2 with justification turned off.
			case 0:
				boolean textFlag = datainputstream.readBoolean();
				long encodedFormat = datainputstream.readLong();
				int type = datainputstream.readInt();
				TextElement2 textElement2 = new TextElement2(textFlag,
						encodedFormat, type);
				textElement2.setJustified(false);
				vector.add(textElement2);
				textElement2.getColor();
				break;

			// Tag 1: flag and long, producing a TextElement.
			case 1:
				boolean bformatted = datainputstream.readBoolean();
				long offset = datainputstream.readLong();
				TextElement textElement = new TextElement(offset, bformatted);
				vector.add(textElement);
				textElement.getColor();
				break;

			// Tag 2 carries flags, a text offset and a length. Its optional fields follow in a
			// fixed order (alignment, font face, color, indent, font path, four margins, line
			// spacing), each present only when its StyleFlags test passes, so the reads must keep
			// this order to stay aligned with the stream.
			case 2:
				short styleFlag = datainputstream.readShort();
				long textOffset = datainputstream.readLong();
				int textLeng = datainputstream.readInt();

				// 由styleFlag标记决定读取哪些属性
				StyleFlags styleFlags = new StyleFlags(styleFlag, true);

				// Without style flags the record has no optional fields and becomes a plain
				// StyledElement.
				if (!styleFlags.hasStyle()) {
					StyledElement styledElement = new StyledElement(styleFlags,
							textOffset, textLeng);
					vector.add(styledElement);
					styledElement.getColor();
					break;
				}

				ParagraphStyle paragraphStyle = new ParagraphStyle(styleFlags,
						textOffset, textLeng);

				if (styleFlags.hasAlignment())
					paragraphStyle
							.setAlignment(datainputstream.readByte());

				if (styleFlags.hasFontFace()) {
					// FontFace
					int fontFaceLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, fontFaceLength))
						return;
					byte fontFaceBytes[] = new byte[fontFaceLength];

					if (fontFaceLength != datainputstream.read(fontFaceBytes, 0, fontFaceLength))
						return;

					paragraphStyle.setFontFace(new String(fontFaceBytes, 0, fontFaceLength, "utf-8"));
				}

				// The color int is read with its top byte forced to 0xff.
				if (styleFlags.hasColor())
					paragraphStyle.setColor(datainputstream
							.readInt() | 0xff000000);
				if (styleFlags.hasIndent())
					paragraphStyle.setIndent(datainputstream
							.readInt() | 0xff000000);
				if (styleFlags.hasFontPath()) {
					int fontPathLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, fontPathLength))
						return;
					byte fontPathBytes[] = new byte[fontPathLength];

					if (fontPathLength != datainputstream.read(fontPathBytes, 0, fontPathLength))
						return;

					paragraphStyle.setFontPath(new String(fontPathBytes, 0, fontPathLength, "utf-8"));
				}

				if (styleFlags.hasMargins()) {
					paragraphStyle.setTopMargin(datainputstream.readByte());
					paragraphStyle
							.setBottomMargin(datainputstream.readByte());
					paragraphStyle.setLeftMargin(datainputstream
							.readByte());
					paragraphStyle.setRightMargin(datainputstream
							.readByte());
				}
				if (styleFlags.hasLineSpacing())
					paragraphStyle.setLineSpacing(datainputstream.readByte());

				vector.add(paragraphStyle);
				paragraphStyle.getColor();
				break;

			// Tag 3 carries flags and an offset, followed by optional fields in order: two spacing
			// ints, an alignment byte, four margin bytes, a UTF-8 title and a UTF-8 link, each
			// governed by one ElementFlags test.
			case 3:
				short elementFlagBits = datainputstream.readShort();
				long elementOffset = datainputstream.readLong();
				ElementFlags elementFlags = new ElementFlags(elementFlagBits);
				ParagraphElement paragraphElement = new ParagraphElement(elementOffset,
						elementFlags);

				if (elementFlags.isVisible()) {
					paragraphElement.setSpaceBefore(datainputstream.readInt());
					paragraphElement.setSpaceAfter(datainputstream.readInt());
				}

				if (elementFlags.isBlock())
					paragraphElement
							.setAlignment(datainputstream.readByte());

				if (elementFlags.isSpaced()) {
					paragraphElement
							.setMarginLeft(datainputstream.readByte());
					paragraphElement.setMarginRight(datainputstream
							.readByte());
					paragraphElement.setMarginTop(datainputstream.readByte());
					paragraphElement.setMarginBottom(datainputstream
							.readByte());
				}

				if (elementFlags.isUnderline()) {
					int titleLen = datainputstream.readInt();
					if (!isReadableLength(datainputstream, titleLen))
						return;
					byte titleBytes[] = new byte[titleLen];

					if (titleLen != datainputstream.read(titleBytes, 0, titleLen))
						return;

					paragraphElement.setTitle(new String(titleBytes, 0, titleLen, "utf-8"));
				}
				if (elementFlags.isBold()) {
					int linkLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, linkLength))
						return;
					byte linkBytes[] = new byte[linkLength];

					if (linkLength != datainputstream.read(linkBytes, 0, linkLength))
						return;

					paragraphElement.setLink(new String(linkBytes, 0, linkLength, "utf-8"));
				}

				vector.add(paragraphElement);
				paragraphElement.getColor();
				break;

			// Tag 4 has no payload.
			case 4:
				vector.add(new BreakElement2());
				break;

			// Any other tag is taken as a single byte with nothing after it.
			default:
				break;
			}
		} while (true);
		} finally {
			datainputstream.close();
		}
	}

	@Override
	public final int getNextIndex(int position) {
		int count = -1;

		if (!bookProperty.isOnline())
			count = super.getNextIndex(position);
		else {
			int cacheSize = getTotalCount();

			if (bookDetailCache == null) {
				bookDetailCache = new ChapterListCache(bookProperty.mBookId);
				bookDetailCache.getChapters();
			}

			List chaptersList = bookDetailCache.chapters;

			if (chaptersList == null || chaptersList.size() <= 1 + position) {
				if (position < cacheSize)
					return 1 + position;
			} else
				// 跳过隐藏的章节
				while (position < cacheSize) {
					if (!((ChapterNode) chaptersList.get(1 + position)).hidden)
						return 1 + position;
					else
						position++;
				}
		}

		return count;
	}

	@Override
	public final int getPreviousIndex(int position) {
		int i = -1;

		if (!bookProperty.isOnline()) {
			if (position > 0)
				return position - 1;
		} else {
			if (bookDetailCache == null) {
				bookDetailCache = new ChapterListCache(bookProperty.mBookId);
				bookDetailCache.getChapters();
			}
			List chapterList = bookDetailCache.chapters;
			if (chapterList == null || chapterList.size() <= position) {
				if (position > 0)
					return position - 1;
			} else
				// 跳过隐藏的章节
				while (position > 0) {
					ChapterNode chapterNode = (ChapterNode) chapterList.get(position - 1);
					if (chapterNode.hidden)
						position--;
					else
						return position - 1;
				}
		}
		return i;
	}

	@Override
	public final void load() throws IOException {
		while (true) {
			String s1 = AppPaths.getCachePath(source.getBookFile());
			File file = new File((new StringBuilder()).append(s1)
					.append(".cache").toString());
			// 解析结果不完整时，允许删除cache后重试一次
			boolean canRetry = true;

			while (true) {
				// 没有cache文件时由JNI生成
				if (!file.exists())
					ebk3File.a(s1);

				// 生成失败
				if (!file.exists())
					throw new IOException("JNI Parser Error");

				FileInputStream fileinputstream = new FileInputStream(file);
				BufferedInputStream bufferedinputstream = new BufferedInputStream(
						fileinputstream);
				DataInputStream datainputstream = new DataInputStream(
						bufferedinputstream);

				// cache版本不为4时删除该cache文件并重新生成
				if (datainputstream.readInt() != 4) {
					String s2 = AppPaths.getCachePath(source.getBookFile());
					File file2 = new File((new StringBuilder()).append(s2).append(".cache")
							.toString());

					if (file2.exists())
						file2.delete();
					break;
				}

				parseCache(datainputstream);
				int ebk3EntityCounts = lineIndex.size();

				// 只解析出一个章节而文件实际章节数不同时，删除cache重试
				if (ebk3EntityCounts != 1 || ebk3File.e().length == ebk3EntityCounts
						|| !canRetry)
					return;

				file.delete();
				lineIndex.clear();
				chapters.clear();
				// totalLength must be reset as well, or the retry would count the first pass's
				// chapters again.
				totalLength = 0;
				canRetry = false;
			}
		}
	}

	@Override
	public final String getChapterTitle(int index) {
		String s = null;
		ChapterInfo chapterInfo = (ChapterInfo) lineIndex.get(new Integer(
				index));
		if (chapterInfo == null)
			return null;
		if (chapterInfo.encoding == 1)
			return "UTF-16LE";

		if (chapterInfo.encoding == 2)
			return "UTF-8";

		return s;
	}

	/**
	 * Makes the next online getPages use the list cache's chapters without refreshing them.
	 */
	public final void markStale() {
		reloadFlag = false;
	}

	@Override
	public final int getPaddingX(int index) {
		return !bookProperty.isOnline() ? super.getPaddingX(index)
				: lineIndex.containsKey(Integer.valueOf(index)) ? ((ChapterInfo) lineIndex
						.get(Integer.valueOf(index))).version
						: 0;
	}

	@Override
	public final int getPaddingY(int chapterIndex) {
		int i = 0;

		if (!bookProperty.isOnline())
			return super.getPaddingY(chapterIndex);

		if (bookDetailCache == null) {
			bookDetailCache = new ChapterListCache(bookProperty.mBookId);
			bookDetailCache.getChapters();
		}

		List chapters = bookDetailCache.chapters;

		if (chapters != null && chapters.size() > chapterIndex)
			i = ((ChapterNode) chapters.get(chapterIndex)).paddingY;

		return i;
	}

	@Override
	public final boolean needsLoading(int chapterIndex) {
		boolean flag = true;
		ChapterInfo chapterInfo = (ChapterInfo) lineIndex
				.get(new Integer(chapterIndex));

		if (chapterInfo != null) {
			flag = !chapterInfo.loaded;
		}

		return flag;
	}

	@Override
	public final void loadChapter(int chapterIndex) throws IOException {
		ChapterInfo chapterInfo = (ChapterInfo) lineIndex.get(new Integer(
				chapterIndex));

		if (chapterInfo == null)
			throw new IOException();
		String s = AppPaths.getCachePath(source.getBookFile());
		File file = new File((new StringBuilder()).append(s).append(".cache")
				.toString());
		FileInputStream fileinputstream = new FileInputStream(file);
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				fileinputstream);
		DataInputStream datainputstream = new DataInputStream(
				bufferedinputstream);
		try {
		datainputstream.skip(chapterInfo.offset);

		ArrayList vector = new ArrayList();
		// 读取章节内容，直到文件结尾或下一个章节头
		do {
			// 获得tag值
			int tag = datainputstream.read();

			// 文件读取结束
			if (tag == -1) {
				chapterInfo.lines = vector;
				chapterInfo.loaded = true;
				return;
			}

			switch (tag) {
			case 0:
				boolean textFlag = datainputstream.readBoolean();
				long encodedFormat = datainputstream.readLong();
				int type = datainputstream.readInt();
				TextElement2 textElement2 = new TextElement2(textFlag, encodedFormat,
						type);
				textElement2.setJustified(false);
				vector.add(textElement2);
				textElement2.getColor();
				break;

			case 1:
				boolean bformatted = datainputstream.readBoolean();
				long offset = datainputstream.readLong();
				TextElement textElement = new TextElement(offset,
						bformatted);
				vector.add(textElement);
				textElement.getColor();
				break;

			case 2:
				short styleFlag = datainputstream.readShort();
				long textOffset = datainputstream.readLong();
				int textLeng = datainputstream.readInt();
				StyleFlags produce = new StyleFlags(styleFlag, true);

				if (!produce.hasStyle()) {
					StyledElement styledElement = new StyledElement(
							produce, textOffset, textLeng);
					vector.add(styledElement);
					styledElement.getColor();
					break;
				}

				ParagraphStyle paragraphStyle = new ParagraphStyle(
						produce, textOffset, textLeng);

				if (produce.hasAlignment())
					paragraphStyle
							.setAlignment(datainputstream.readByte());

				if (produce.hasFontFace()) {
					int fontFaceLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, fontFaceLength))
						return;
					byte fontFaceBytes[] = new byte[fontFaceLength];
					if (fontFaceLength != datainputstream.read(fontFaceBytes, 0, fontFaceLength))
						return;
					paragraphStyle.setFontFace(new String(fontFaceBytes, 0, fontFaceLength, "utf-8"));
				}

				if (produce.hasColor())
					paragraphStyle.setColor(datainputstream
							.readInt() | 0xff000000);
				if (produce.hasIndent())
					paragraphStyle.setIndent(datainputstream
							.readInt() | 0xff000000);
				if (produce.hasFontPath()) {
					int fontPathLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, fontPathLength))
						return;
					byte fontPathBytes[] = new byte[fontPathLength];
					if (fontPathLength != datainputstream.read(fontPathBytes, 0, fontPathLength))
						return;
					paragraphStyle.setFontPath(new String(fontPathBytes, 0, fontPathLength, "utf-8"));
				}

				if (produce.hasMargins()) {
					paragraphStyle.setTopMargin(datainputstream.readByte());
					paragraphStyle
							.setBottomMargin(datainputstream.readByte());
					paragraphStyle.setLeftMargin(datainputstream
							.readByte());
					paragraphStyle.setRightMargin(datainputstream
							.readByte());
				}

				if (produce.hasLineSpacing())
					paragraphStyle.setLineSpacing(datainputstream
							.readByte());
				vector.add(paragraphStyle);
				paragraphStyle.getColor();
				break;

			case 3:
				short elementFlagBits = datainputstream.readShort();
				long elementOffset = datainputstream.readLong();
				ElementFlags state = new ElementFlags(elementFlagBits);
				ParagraphElement paragraphElement = new ParagraphElement(elementOffset,
						state);

				if (state.isVisible()) {
					paragraphElement.setSpaceBefore(datainputstream.readInt());
					paragraphElement.setSpaceAfter(datainputstream.readInt());
				}

				if (state.isBlock())
					paragraphElement
							.setAlignment(datainputstream.readByte());

				if (state.isSpaced()) {
					paragraphElement
							.setMarginLeft(datainputstream.readByte());
					paragraphElement.setMarginRight(datainputstream
							.readByte());
					paragraphElement.setMarginTop(datainputstream.readByte());
					paragraphElement.setMarginBottom(datainputstream
							.readByte());
				}

				if (state.isUnderline()) {
					int titleLen = datainputstream.readInt();
					if (!isReadableLength(datainputstream, titleLen))
						return;
					byte titleBytes[] = new byte[titleLen];
					if (titleLen != datainputstream.read(titleBytes, 0, titleLen))
						return;
					paragraphElement.setTitle(new String(titleBytes, 0, titleLen, "utf-8"));
				}

				if (state.isBold()) {
					int linkLength = datainputstream.readInt();
					if (!isReadableLength(datainputstream, linkLength))
						return;
					byte linkBytes[] = new byte[linkLength];
					if (linkLength != datainputstream.read(linkBytes, 0, linkLength))
						return;
					paragraphElement.setLink(new String(linkBytes, 0, linkLength, "utf-8"));
				}

				vector.add(paragraphElement);
				paragraphElement.getColor();
				break;

			case 4:
				vector.add(new BreakElement2());
				break;

			// 下一个章节头，本章节结束
			case 9:
				chapterInfo.lines = vector;
				chapterInfo.loaded = true;
				return;

			default:
				break;
			}
		} while (true);
		} finally {
			datainputstream.close();
		}
	}
}
