/*
 * Maps between whole-book positions and chapter, line and offset locations, using a sorted map
 * from chapter number to ChapterInfo whose lines hold Element entries with their lengths read
 * through getColor(). Chapters are walked in key order, starting at getCurrentIndex (first key)
 * and moving on with getNextIndex (next larger key). Each chapter's length is subtracted from a
 * running count until the target falls inside one chapter, then line lengths are subtracted inside
 * it. Nothing here fills lineIndex, chapters, elementMap or totalLength, and most methods read
 * lineIndex without a null check.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterInfo;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.read.Core.layout.Element;
import com.torbedor.iReader.read.Core.layout.ParaStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

public abstract class LayoutIndex implements LineIndex {
	protected ArrayList chapters;
	/**
	 * Keyed by segment in the upper 32 bits plus element in the lower bits, as built in
	 * getSegment.
	 */
	protected HashMap<Long, ParaStyle> elementMap;
	protected Stack<ParaStyle> history;
	protected ReadContext source;
	/**
	 * Book length in the same units as line lengths; divisor in measureRange and multiplier in
	 * locateByOffset.
	 */
	protected int totalLength;
	/**
	 * Sorted by chapter number, so firstKey, tailMap and headMap give the first, next and previous
	 * chapters.
	 */
	protected TreeMap<Integer, ChapterInfo> lineIndex;

	public LayoutIndex(ReadContext context1) {
		source = context1;
	}

	@Override
	public float measureRange(ChapterLocation node) {
		int chapter = node.chapter;
		int line = node.line;
		int offset = node.offset;
		int start = offset;
		ChapterInfo info = (ChapterInfo) lineIndex.get(new Integer(chapter));
		float chapteroffset = 0;

		if (info != null) {
			chapteroffset = info.startRatio;
			List<Element> lines = info.lines;
			if (lines != null) {
				for (int i = 0; i < line; i++)
					start += lines.get(i).getColor();
				return chapteroffset + (totalLength > 0 ? ((float) start / totalLength) : 0);
			}
		}

		// An unknown chapter yields 0, and a chapter without lines yields just its startRatio.
		return chapteroffset;
	}

	@Override
	public int getLineCount() {
		return lineIndex.size();
	}

	@Override
	public int getLineLength(int index) {
		// index is a chapter key; the result is that chapter's line count, or 0 when it is absent
		// or has no lines.
		ChapterInfo info = (ChapterInfo) lineIndex.get(new Integer(index));
		return (info != null && info.lines != null) ? info.lines.size() : 0;
	}

	/* (non-Javadoc)
	 * @see com.torbedor.iReader.read.Core.LineIndex#locateByOffset(float)
	 */
	@Override
	public final ChapterLocation locateByOffset(float offset) {
		ChapterLocation offsetLocation = new ChapterLocation();
		// offset is a fraction of totalLength; e.g. 0.25 of 4000 gives a start of 1000.
		int start = (int) (totalLength * offset);
		int i = 0;
		ChapterInfo info;
		List<Element> lines;
		Element line;
		int chapter = getCurrentIndex();
		// Exactly 1.0 is handled below by placing the location near the end of the last line of
		// the last chapter.
		if (offset != 1.0F) {
			// E.g. chapter lengths 600 then 500 with start 1000: the first chapter leaves 400,
			// which is below 500, so the walk stops in the second chapter.
			while (chapter >= 0) {
				i = getStartOffset(chapter);
				if (start >= i) {
					start -= i;
					chapter = getNextIndex(chapter);
					continue;
				}
				break;
			}

			// Running past the last chapter returns the default, unfilled location.
			if (chapter == -1)
				return offsetLocation;
			info = (ChapterInfo) lineIndex.get(new Integer(chapter));
			// An unloaded chapter is reported with line and offset -1, leaving only the chapter
			// usable.
			if (!info.loaded) {
				offsetLocation.chapter = chapter;
				offsetLocation.line = -1;
				offsetLocation.offset = -1;
				return offsetLocation;
			}
			lines = info.lines;
			if (lines == null)
				return offsetLocation;
			int size = lines.size();
			i = 0;
			while (i >= 0 && i < size) {
				line = lines.get(i);
				if (line == null)
					continue;
				int integer = line.getColor();
				if (start < integer) {
					// Inside the matched line, the offset is start - 1 for an element flagged
					// isNewLine and 0 otherwise.
					start = line.isNewLine() ? start - 1 : 0;
					break;
				}
				start -= integer;
				i++;
			}

			offsetLocation.chapter = chapter;
			offsetLocation.line = i;
			offsetLocation.offset = start;
			return offsetLocation;
		}
		offsetLocation.chapter = getTotalCount();
		info = (ChapterInfo) lineIndex.get(new Integer(offsetLocation.chapter));
		if (info != null && !info.loaded) {
			offsetLocation.line = -1;
			offsetLocation.offset = -1;
		} else {
			lines = getLines(offsetLocation.chapter);
			offsetLocation.line = lines.size() - 1;
			line = (Element) lines.get(lines.size() - 1);
			// The offset is the last line's length minus 21 when that length exceeds 21, otherwise
			// 0.
			if (line.getColor() > 21)
				offsetLocation.offset = line.getColor() - 21;
			else
				offsetLocation.offset = 0;
		}
		return offsetLocation;
	}

	@Override
	public int getStartOffset(int chapter) {
		int offset = 0;
		// Returns the chapter's length rather than a position; unknown chapters give 0, so the
		// walk loops step past them.
		ChapterInfo info = (ChapterInfo) lineIndex.get(new Integer(chapter));
		return info == null ? offset : info.length;
	}

	@Override
	public final ChapterLocation locate(int offset, boolean stateHere, int index) {
		ChapterLocation chapterLocation = new ChapterLocation();
		// With stateHere false, offset counts from the book's first chapter; with it true, offset
		// is within chapter index and only the line walk runs.
		int start = offset;
		int chapter = getCurrentIndex();

		int line = 0;
		List<Element> lines;
		Element lineObj;
		int integer;
		ChapterInfo info;
		if (!stateHere) {
			while (chapter >= 0) {
				line = getStartOffset(chapter);
				if (start >= line) {
					start -= line;
					chapter = getNextIndex(chapter);
					continue;
				}
				break;
			}

			if (chapter == -1)
				return chapterLocation;
			info = (ChapterInfo) lineIndex.get(new Integer(chapter));
			if (!info.loaded) {
				chapterLocation.chapter = chapter;
				chapterLocation.line = -1;
				chapterLocation.offset = -1;
				return chapterLocation;
			}
			lines = info.lines;
			if (lines == null)
				return chapterLocation;
			int size = lines.size();
			line = 0;
			while (line >= 0 && line < size) {
				lineObj = lines.get(line);
				if (lineObj == null)
					continue;
				integer = lineObj.getColor();
				if (start < integer) {
					start = lineObj.isNewLine() ? start - 1 : 0;
					break;
				}
				start -= integer;
				line++;
			}

			chapterLocation.chapter = chapter;
			chapterLocation.line = line;
			chapterLocation.offset = start;
			return chapterLocation;
		}
		// index must be a key of lineIndex, because info is dereferenced without a null check.
		info = (ChapterInfo) lineIndex.get(new Integer(index));
		if (!info.loaded) {
			chapterLocation.chapter = index;
			chapterLocation.line = -1;
			chapterLocation.offset = -1;
		} else {
			lines = info.lines;
			if (lines == null)
				return chapterLocation;
			int size = lines.size();
			line = 0;
			while (line >= 0 && line < size) {
				lineObj = lines.get(line);
				if (lineObj == null)
					continue;
				integer = lineObj.getColor();
				if (start < integer) {
					start = lineObj.isNewLine() ? start - 1 : 0;
					break;
				}
				start -= integer;
				line++;
			}

			chapterLocation.chapter = index;
			chapterLocation.line = line;
			chapterLocation.offset = start;
		}
		return chapterLocation;
	}

	@Override
	public final Element getLine(int chapter, int line) {
		ChapterInfo info = (ChapterInfo) lineIndex.get(new Integer(chapter));
		List<Element> lines;
		if (info == null || (lines = info.lines) == null)
			return null;
		Element element = null;
		// An out-of-range line index comes back as null because the exception is swallowed.
		try {
			element = (Element) lines.get(line);

		} catch (Exception e) {
		}
		return element;
	}

	@Override
	public int getTotalCount() {
		// Returns the last chapter key rather than a count, or -1 when the map is empty.
		int chapter = -1;
		try {
			chapter = ((Integer) lineIndex.lastKey()).intValue();
		} catch (Exception e) {
		}

		return chapter;
	}

	@Override
	public final ChapterNode getRange(ChapterLocation rag) {
		ChapterNode chapter;
		if (chapters != null) {
			int index = -1;
			// Picks the node with the largest location.chapter not above rag.chapter; e.g. nodes
			// at 0, 3, 7 and rag.chapter 5 give the node at 3. Ties keep the earlier node.
			int g = -100;
			for (int i = 0, len = chapters.size(); i < len; i++) {

				chapter = (ChapterNode) chapters.get(i);
				if (chapter != null && rag.chapter >= chapter.location.chapter && g < chapter.location.chapter) {

					g = chapter.location.chapter;
					index = i;
				}
			}

			return index == -1 ? null : (ChapterNode) chapters.get(index);
		} else {
			return null;
		}
	}

	@Override
	public final ParaStyle getSegment(int segment, int element) {
		// E.g. segment 2 and element 5 give the key 2·2^32 + 5.
		return elementMap == null ? null : (ParaStyle) elementMap.get(new Long(((long) segment << 32) + element));
	}

	@Override
	public final int getCurrentIndex() {
		try {
			// Yields -1 when the map is empty or lineIndex is null, since both exceptions are
			// caught.
			return ((Integer) lineIndex.firstKey()).intValue();
		} catch (Exception e) {
			return -1;
		}

	}

	@Override
	public final List getLines(int chapter) {
		ChapterInfo info = (ChapterInfo) lineIndex.get(new Integer(chapter));
		return info == null ? null : info.lines;
	}

	@Override
	public List getPages() {
		return chapters;
	}

	public int getPaddingX(int idx) {
		return 0;
	}

	public int getPaddingY(int idx) {
		return 0;
	}

	@Override
	public void prepareChapter(int curIndex) throws IOException {

	}

	@Override
	public int getNextIndex(int index) {
		index += 1;
		int chapter = -1;
		try {
			// Smallest key at or above index + 1, or -1 if there is none.
			chapter = ((Integer) lineIndex.tailMap(index).firstKey()).intValue();
		} catch (Exception e) {
		}

		return chapter;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int getPreviousIndex(int curIndex) {
		int chapter = -1;
		try {
			// Largest key strictly below curIndex, or -1 if there is none.
			chapter = ((Integer) lineIndex.headMap(curIndex).lastKey()).intValue();
		} catch (Exception e) {
		}
		return chapter;
	}

	@Override
	public boolean needsLoading(int chapter) {
		return false;
	}

	@Override
	public String getChapterTitle(int drp) {
		return null;
	}
}
