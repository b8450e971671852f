/*
 * Reads the chapter-list XML, in the layout that saveChapters writes and the download uses, into
 * ChapterNode objects plus a version and a signature. startDocument starts an empty list for each
 * parse. startElement sets a flag for the current tag, endElement clears it, and characters uses
 * the flag to choose which field the text fills. Each cp element starts a fresh chapter, and that
 * chapter is added to the list when cp closes.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

final class ChapterListXmlHandler extends DefaultHandler2 {
	// parse states, one per tag
	private static final int S_CHAPTER_INFO = 0x10;
	private static final int S_CHAPTER_INFO_NAME = 0x11;
	private static final int S_CHAPTER_INFO_ID = 0x12;
	private static final int S_CHAPTER_INFO_IS_VOLUME = 0x13;
	private static final int S_CHAPTER_INFO_VOLUME_ID = 0x14;
	/**
	 * Header tags use values from 0x100 up and chapter tags use values from 0x10 up. Because
	 * characters compares for equality, a field is filled only when parseState equals that tag's
	 * value exactly.
	 */
	private static final int S_CHAPTER_VERSION = 0x100;
	private static final int S_CHAPTER_COUNT = 0x120;
	private static final int S_CHAPTER_ON_SIGNATURE = 0x130;

	final ChapterListCache owner;
	ArrayList chapters;
	int version;
	String signature;
	
	private String currentValue = null;
	private ChapterNode currentChapter;

	ChapterListXmlHandler(ChapterListCache cache) {
		owner = cache;
	}

	private int parseState;

	/**
	 * A non-numeric version or id throws NumberFormatException, and that ends the whole parse.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (parseState == S_CHAPTER_VERSION) {
			currentValue = new String(ch, start, length);
			version = Integer.parseInt(currentValue);
		} else if (parseState == S_CHAPTER_COUNT) {
			currentValue = new String(ch, start, length);
		} else if (parseState == S_CHAPTER_ON_SIGNATURE) {
			currentValue = new String(ch, start, length);
			signature = currentValue;
		} else if (parseState == S_CHAPTER_INFO_NAME) {
			currentValue = new String(ch, start, length);
			currentChapter.name = currentValue;
		} else if (parseState == S_CHAPTER_INFO_ID) {
			currentValue = new String(ch, start, length);
			// Ids in the file start at 1 but locations are zero-based, so id 5 becomes chapter 4.
			currentChapter.location.chapter = Integer.parseInt(currentValue) - 1;
		} else if (parseState == S_CHAPTER_INFO_IS_VOLUME) {
			currentValue = new String(ch, start, length);
			// Empty text means not a volume. Only "1" marks a volume.
			currentChapter.isVolume = (TextUtils.isEmpty(currentValue) ? 0 : Integer.parseInt(currentValue)) == 1;
		} else if (parseState == S_CHAPTER_INFO_VOLUME_ID) {
			currentValue = new String(ch, start, length);
			// Empty text gives volume id 0.
			currentChapter.volumeId = TextUtils.isEmpty(currentValue) ? 0 : Integer.parseInt(currentValue);
		}

	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	
			if (localName.compareTo("cp") == 0) {
				// Clearing uses the same value that was set: inside cp the state is 0x10, opening
				// cn makes it 0x10|0x11 = 0x11, and closing cn gives 0x11 & ~0x11 = 0.
				parseState = parseState & ~S_CHAPTER_INFO;
				chapters.add(currentChapter);

			} else if (localName.compareTo("cs") == 0) {
				parseState = parseState & ~S_CHAPTER_INFO_IS_VOLUME;
			} else if (localName.compareTo("cv") == 0) {
				parseState = parseState & ~S_CHAPTER_INFO_VOLUME_ID;
			} else if (localName.compareTo("cn") == 0) {
				parseState = parseState & ~S_CHAPTER_INFO_NAME;
			} else if (localName.compareTo("id") == 0) {
				parseState = parseState & ~S_CHAPTER_INFO_ID;
			} else if (localName.compareTo("totalRecord") == 0) {
				parseState = parseState & ~S_CHAPTER_COUNT;
			} else if (localName.compareTo("vs") == 0) {
				parseState = parseState & ~S_CHAPTER_VERSION;
			}else if (localName.compareTo("bs") == 0) {
				parseState = parseState & ~S_CHAPTER_ON_SIGNATURE;
			}
			
	}

	public void startDocument() {
		chapters = new ArrayList();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.compareTo("cp") == 0) {
			// Resets the state at each chapter so that leftover flags from an earlier tag cannot
			// match.
			parseState = 0;
			currentChapter = new ChapterNode("", new ChapterLocation());
			parseState = parseState | S_CHAPTER_INFO;

		} else if (localName.compareTo("cs") == 0) {
			parseState = parseState | S_CHAPTER_INFO_IS_VOLUME;
		} else if (localName.compareTo("cv") == 0) {
			parseState = parseState | S_CHAPTER_INFO_VOLUME_ID;
		} else if (localName.compareTo("cn") == 0) {
			parseState = parseState | S_CHAPTER_INFO_NAME;
		} else if (localName.compareTo("id") == 0) {
			parseState = parseState | S_CHAPTER_INFO_ID;
		} else if (localName.compareTo("totalRecord") == 0) {
			parseState = parseState | S_CHAPTER_COUNT;
		} else if (localName.compareTo("vs") == 0) {
			parseState = parseState | S_CHAPTER_VERSION;
		} else if (localName.compareTo("bs") == 0) {
			parseState = parseState | S_CHAPTER_ON_SIGNATURE;
		}
	}

}
