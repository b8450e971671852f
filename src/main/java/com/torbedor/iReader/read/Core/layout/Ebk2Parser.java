/*
 * Builds the chapter index for an EBK2 book from a cache file. load makes sure the cache exists,
 * creating it through Ebk2Reader when it is absent, then parseStream reads it record by record.
 * Chapter headers become ChapterInfo entries in lineIndex, keyed by chapter id, and ChapterNode
 * titles in chapters. Text element records are appended to the content of the most recently opened
 * chapter. After reading, each indexed chapter gets its start position as a fraction of the total
 * length.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.app.AppPaths;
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
import java.util.TreeMap;

public final class Ebk2Parser extends LayoutIndex {
	
	public Ebk2Parser(ReadContext context) {
		super(context);
		lineIndex = new TreeMap<Integer, ChapterInfo>();
		chapters = new ArrayList<ChapterNode>();
	}
	
	/**
	 * Does nothing, since all chapter data is filled in when load parses the cache.
	 */
	@Override
	public final void loadChapter(int chapterIndex) {}
	
	private void parseStream(DataInputStream imps) throws IOException {
		// check the file format
		int code = imps.readInt();
		// A format code other than 4 deletes the cache and calls load again, which rewrites the
		// cache through Ebk2Reader and then parses it anew.
		if (code != 4) {
			// unknown cache format: drop the cache file and rebuild it
			String cachePath = AppPaths.getCachePath(source.getBookFile());
			File fso = new File(cachePath + ".cache");
			if (fso.exists())
				fso.delete();
			load();
			return;
		}
		TextElement2 elem = null;
		ChapterNode chapterTitle = null;
		ArrayList <TextElement2> content = null;
		// offset tracks the byte position in the cache file and starts just past the 4-byte format
		// code.
		int offset = 4, end;
		while (true) {
			// read data portion
			if ((end = imps.read()) == -1)
				break;
			// Each record starts with one tag byte. Tag values other than 0 and 9 read nothing
			// further, and the loop moves on to the next byte.
			switch (end) {
			// Tag 0 is a text element, added to the content list opened by the latest tag 9
			// record.
			case 0:
				boolean f = imps.readBoolean();
				long n2 = imps.readLong();
				int len1 = imps.readInt();
				elem = new TextElement2(f, n2, len1);
				content.add(elem);
				break;
			// Tag 9 opens a chapter, and its fresh content list receives the tag 0 records that
			// follow.
			case 9:
				content = new ArrayList<TextElement2>();
				ChapterInfo chapter = new ChapterInfo(content);
				short contentId = (short) imps.readInt();
				long fontSize = imps.readLong();
				int titleLen = imps.readInt();
				
				int chapterType = imps.readInt();
				int titleLen1 = imps.readInt();
				ChapterLocation start = new ChapterLocation();
				start.chapter = contentId;
				start.line = 0;
				start.offset = 0;
				if (titleLen1 > 0) {
					byte[] data = new byte[titleLen1];
					// A short read of the title stops parsing without closing the stream or
					// computing progress ratios.
					if (titleLen1 != imps.read(data, 0, titleLen1)) {
						// invalid title
						return;
					}
					// The title is decoded as UTF-16LE, so titleLen1 counts bytes, not characters.
					String title1 = new String(data, 0, titleLen1, "UTF-16LE");
					chapterTitle = new ChapterNode(title1, start, titleLen);
				} else {
					chapterTitle = new ChapterNode("", start, titleLen);
				}
				byte isValid = imps.readByte();
				
				// chapter header is 26 bytes plus the title bytes
		        offset += (titleLen1 + 26);
		        int chapter_length = imps.readInt();
		        int length = imps.readInt();
		        // Adding 8 skips the two ints just read, so with a 10-byte first title, offset
		        // becomes 4 + 36 = 40 and chapter.offset 48.
		        chapter.offset = offset + 8;
		        // Moves offset past this chapter's body so that the next header's position is
		        // counted correctly.
		        offset += chapter_length;
		        chapter.length = length;
		        chapter.valid = true;
		        chapter.kind = isValid;
		        chapter.extra = chapterType;
		        totalLength += length;
		        // Chapters with zero or negative length are left out of both indexes, but their
		        // bytes still count toward offset.
		        if (chapter.length > 0) {
		        	lineIndex.put(new Integer(contentId), chapter);
		        	chapters.add(chapterTitle);
		        }
				break;
			}
		}
		source=null;
		imps.close();
		// With no chapters indexed, there are no ratios to compute.
		if (lineIndex.isEmpty())
			return;
		int last = lineIndex.lastKey();
		int chapid = lineIndex.firstKey();
		int position = 0;
		// Walks every id from the first key to the last, skipping ids with no entry. With lengths
		// 100 and 300, totalLength is 400 and the start ratios are 0 and 0.25.
		while (chapid <= last) {
			// calculate progress
			ChapterInfo chapter = lineIndex.get(chapid);
			if (chapter!=null) {
				chapter.startRatio = (float) position / totalLength;
				position += chapter.length; 
			} else {
				String err = "chap:"+chapid;
			}
			chapid++;
		}
	}

	@Override
	public final void load() throws IOException {
		String fn = source.getBookFile();
		String tmp = AppPaths.getCachePath(fn);
		File fso = new File(tmp+".cache");
		// The cache is built only when it is absent, and an existing file is reused as it is.
		if (!fso.exists()) {
			Ebk2Reader er = new Ebk2Reader(fn, tmp);
			er.writeCache();
		}
		if (fso.exists()) {
			FileInputStream ins = new FileInputStream(fso);
			BufferedInputStream bins = new BufferedInputStream(ins);
			DataInputStream imps = new DataInputStream(bins);
			parseStream(imps);
		} else {
			String error="EBK2 Parser Error";
			throw new IOException(error);
		}
	}
}
