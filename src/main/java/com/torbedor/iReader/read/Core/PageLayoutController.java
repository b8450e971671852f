/*
 * Builds the shared line cache in layout.lineBuilder.lines that pages draw from. It reads chapter
 * elements through layoutSource and turns them into Line objects through Element.layout. fillLines
 * lays out forward from a point up to scanLimit units before a page's start position, seekLine
 * lays out the stretch that ends at the start position, and appendLines lays out forward from the
 * end position. Each builder calls lineBuilder.restoreState first, drops null or childless lines
 * afterwards and records updateTime. A chapter with no element list sends the cursor to
 * getCurrentIndex, and seekLine and appendLines also cross chapters through getPreviousIndex and
 * getNextIndex. PageLine calls these builders and then picks its start and end indices from the
 * rebuilt cache.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Canvas;
import android.os.SystemClock;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.Class.PageHeaderFooterText;
import com.torbedor.iReader.read.Core.layout.Element;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.Spacer;

import java.util.List;

public final class PageLayoutController {
    /* Tunable scanning limits */
    private int preloadLimit    = 20000;
    /**
     * Together with preloadLimit above, these are budgets in the length units that
     * Element.getColor reports: seekLine lays out up to preloadLimit ending at a page's start
     * position, fillLines and appendLines lay out at most loadLimit, and fillLines first backs up
     * as far as scanLimit before the start position.
     */
    private int loadLimit       = 15000;
    private int scanLimit       = 7000;
    
    /* Rendered pages */
    public PageLine primaryLine = new PageLine();
    public PageLine secondaryLine = new PageLine();
    
    /**
     * Owns lineBuilder, whose lines list is the cache that every builder here fills and that every
     * PageLine indexes into with start and end.
     */
    public PageRenderer layout;
    public TextSource textSource;
    public LineIndex layoutSource;
    public boolean busy;
    public Object lock = new Object();
    /**
     * Static, so every controller passes the same key to Element.layout.
     */
    public static String cacheKey = null;
    
    public boolean dirty = false;
    
    /**
     * Called only when a build begins at a chapter start, just before the chapter Spacer is
     * appended.
     */
    private boolean ensureLoaded() {
        layout.beginChapter();
        return true;
    }

    /**
     * PageLine.stampTime copies this value into the page after a successful build.
     */
    private void updateTimestamp() {
        layout.lineBuilder.updateTime = SystemClock.uptimeMillis();
    }

    public final PageLine getPrimaryLine() {
        return primaryLine;
    }
    
    public final void drawCurrent(Canvas c) {
        PageHeaderFooterText cloud = PageHeaderFooterText.getInstance();
        layout.drawHighlight(cloud, c);
    }

    /**
     * Lines are always drawn. With isDraw set, the header and footer text also gets the title of
     * the range holding the page's start position (an empty string when getRange finds none) and
     * the measureRange value for that position, and then drawCurrent paints it.
     */
    public final synchronized void renderLine(PageLine page, Canvas c, boolean isDraw) {
        layout.drawLines(page, c, this);
        if (isDraw) {
            PageHeaderFooterText cloud = PageHeaderFooterText.getInstance();

            // Set current chapter title
            ChapterNode temp = layoutSource.getRange(page.cursor.getLocation(true));
            cloud.setTitle(temp == null ? "" : temp.name);

            // Set current chapter percent
            cloud.setPercent(layoutSource.measureRange(page.cursor.getLocation(true)));

            drawCurrent(c);
        }
    }
    
    /**
     * False only when the location lies in the last element of its chapter (element count at most
     * line + 1) and that element is missing or the offset is at or past its final unit; e.g.
     * length 10 with offset 9 gives 10 <= 10, so false. PageLine.canAdvance applies the same test
     * to a page's end position.
     */
    public final boolean isPositionVisible(ChapterLocation l) { 
        if (layoutSource.getLineLength(l.chapter) <= l.line + 1) {
            Element curr = layoutSource.getLine(l.chapter, l.line);
            if (curr == null) return false;
            else {
                if (curr.getColor() <= l.offset + 1) return false;
            }
                
        }
        
        return true;
    }
    
    /**
     * Rebuilds the cache forward from a point up to scanLimit before the page's start position and
     * lays out at most loadLimit units. Returns false only when the start chapter has no usable
     * list and getCurrentIndex is -1, or when a null element is met in the forward pass; otherwise
     * it returns true.
     */
    public final boolean fillLines(PageLine page) {
        boolean at_end = false;
        while (true) {
            int budget = scanLimit;
            int maxLines = loadLimit;
            LineBounds W_line_bounds = page.cursor;
            
            // Evaluate anchor
            int targetOffset = W_line_bounds.getOffset(true);
            int logicalIndex = W_line_bounds.getChapter(true);
            int chapterIndex = W_line_bounds.getElement(true);

            // Validate mapping
            List<Element> units = layoutSource.getLines(logicalIndex);
            // A missing list, or an element index beyond the list size, moves both positions to
            // the beginning of the getCurrentIndex chapter and the pass is retried.
            if (units == null || units.size() < chapterIndex) {
                logicalIndex = layoutSource.getCurrentIndex();
                if (logicalIndex == -1) { return at_end; }

                // Reset bounds
                W_line_bounds.setChapter(true, logicalIndex);
                W_line_bounds.setChapter(false, logicalIndex);
                W_line_bounds.setElement(true, 0);
                W_line_bounds.setElement(false, 0);
                W_line_bounds.setOffset(true, 0);
                W_line_bounds.setOffset(false, 0);
                continue;
            }
                
            // recycle means the build starts at a chapter beginning, which drives ensureLoaded,
            // the restoreState flag and the leading Spacer.
            boolean recycle = W_line_bounds.getLocation(true).isChapterStart();
            
            // Check cursor validity
            if (recycle == false) {
                int i;
                // Walks back from the start element, spending the budget first on the offset
                // inside it and then on whole earlier elements, until one does not fit; the new
                // start sits that many units before the end of that element. E.g. budget 7000,
                // start at element 3 offset 2000, element 2 of length 4000, element 1 of length
                // 3000: 7000 - 2000 - 4000 leaves 1000, so the pass starts at element 1 offset
                // 2000.
                for (i = chapterIndex; i >= 0; i--) {
                    if (budget <= 0) break;
                    Element cLine = units.get(i);
                    if (cLine == null) break;

                    // Cap the operation
                    int lineLength = i == chapterIndex ? targetOffset : cLine.getColor();
                    if (budget > lineLength) budget -= lineLength;
                    else {
                        // offset
                        targetOffset = lineLength - budget;
                        break;
                    }
                }
                chapterIndex = i;
                
                if (chapterIndex < 0) {
                    // Ran past the first element: start from the chapter beginning
                    recycle = true;
                    chapterIndex = 0;
                    targetOffset = 0;
                }
            }
            
            // Evaluate data
            if (recycle) ensureLoaded();
            
            // Retrieve title
            String title = layoutSource.getChapterTitle(logicalIndex);
            
            // Pull text
            textSource.isTextLoaded(title);

            // Initialize canvas
            layout.lineBuilder.restoreState(layout, recycle, -1);

            // Add chapter spacer
            if (recycle) {
                layout.lineBuilder.appendItem(new Spacer(logicalIndex), false);
            }
            
            boolean complete = false;
            
            // Layout data
            for (int i = chapterIndex; i < units.size(); i++) {
                // maxLines begins at loadLimit and drops by the amount each Element.layout call
                // returns; the first element starts from the backed-up offset and later ones start
                // from 0.
                if (maxLines <= 0) break;
                Element currentElement = units.get(i);
                if (currentElement == null) return at_end;
                
                ChapterLocation chapterPos = new ChapterLocation();
                chapterPos.chapter = logicalIndex;
                chapterPos.line = i;

                int availableLength = 0;
                
                // Determine remaining length
                if (i == chapterIndex) {
                    availableLength = currentElement.getColor() - targetOffset;
                    chapterPos.offset = targetOffset;
                } else {
                    availableLength = currentElement.getColor();
                }
                
                // Once an element's remaining length reaches the budget, it is cut to the budget
                // and the loop ends after laying it out; e.g. 500 left with 1200 remaining lays
                // out 500 and stops.
                complete = availableLength >= maxLines;
                if (maxLines <= availableLength) availableLength = maxLines;
                if (availableLength <= 0) continue;
                
                // Set data
                int exhausted = currentElement.layout(this, chapterPos, cacheKey, availableLength);
                maxLines -= exhausted;
                
                // Evaluate maximum
                if (complete) break;
            }
            
            // Remove empty entries
            for (int i = 0; i < layout.lineBuilder.lines.size(); ) {
                // The index advances only when nothing is removed, because remove shifts the next
                // line into the same slot.
                Line temp = (Line) layout.lineBuilder.lines.get(i);
                if (temp == null || temp.children.size() <= 0) {
                    layout.lineBuilder.lines.remove(i);
                } else {
                    i++;
                }
            }
            
            // Detect damaged sequences
            boolean damaged = true;
            
            // damaged stays true when no cached line has fullWidth set, and in that case the trim
            // below is skipped.
            for (int i = 0; i < layout.lineBuilder.lines.size(); i++) {
                Line temp = (Line) layout.lineBuilder.lines.get(i);
                if (temp != null && temp.fullWidth == true) { 
                    damaged = false; 
                    break;
                }
            }
            
            // Remove leading overflow
            while (damaged == false && layout.lineBuilder.lines.size() > 0) {
                // Drops every line before the first fullWidth line, so the cache begins at such a
                // line.
                Line temp = (Line) layout.lineBuilder.lines.get(0);
                if (temp != null && temp.fullWidth == true) break;
                layout.lineBuilder.lines.remove(0);
            }
            
            updateTimestamp();
            
            return true;
        }
    }
    
    /**
     * Rebuilds the cache so that it ends at the cursor start and covers up to preloadLimit before
     * it. When the cursor is at element 0 offset 0, or has a negative element, the cursor moves to
     * the end of a chapter reached through getPreviousIndex, and the pass is retried. Returns false
     * when there is no such chapter.
     */
    public final boolean seekLine(PageLine page) {
        seek:
        while(true) {
            // store current line bounds
            LineBounds cursor = page.cursor;
            // budget counts down from preloadLimit as the backward walk spends it; a value at or
            // below zero marks where the walk stopped.
            int budget = preloadLimit;

            // Validate bounds
            int remainOffset = cursor.getOffset(true);
            int entry = cursor.getChapter(true);
            int entryLine = cursor.getElement(true);

            // Retrieve data
            List<Element> pushLines = layoutSource.getLines(entry);

            // Validate mapping
            boolean dataCorrupted = false;
            // With no list for the start chapter, both positions move to the beginning of the
            // getCurrentIndex chapter and appendLines takes over, and its result is returned; if
            // getCurrentIndex is -1, false is returned.
            if (pushLines == null) {
                int defaultChapter = layoutSource.getCurrentIndex();
                if (defaultChapter != -1) {
                    dataCorrupted = true;

                    // Reset data
                    cursor.setChapter(true, defaultChapter);
                    cursor.setChapter(false, defaultChapter);
                    cursor.setElement(true, 0);
                    cursor.setElement(false, 0);
                    cursor.setOffset(true, 0);
                    cursor.setOffset(false, 0);
                }
                
                if (dataCorrupted) dataCorrupted = this.appendLines(page);
                return dataCorrupted;
            }
            
            // Escape mode
            if (entryLine < 0) {
                // Pull prior data
                int previeEntry = layoutSource.getPreviousIndex(entry);
                // A negative element index moves the cursor to the last element of the previous
                // chapter, with both offsets at that element's length, and the pass restarts.
                if (previeEntry == -1) break;
               
                // Retrieve data
                List<Element> previousLines = layoutSource.getLines(previeEntry);
                int maxIndex = previousLines != null ? previousLines.size() : 0;

                // Adjust line
                cursor.setChapter(true, previeEntry);
                cursor.setChapter(false, previeEntry);
                cursor.setElement(true, maxIndex > 0 ? maxIndex - 1 : 0);
                maxIndex = maxIndex > 0 ? maxIndex - 1 : 0;
                cursor.setElement(false, maxIndex);
                cursor.setOffset(true, previousLines.get(cursor.getElement(true)).getColor());
                cursor.setOffset(false, previousLines.get(cursor.getElement(true)).getColor());
                continue;
            }
            else if (entryLine != 0 || remainOffset > 0) {
                // Normal sequence
            } else {
                // At element 0 offset 0 nothing precedes the cursor in this chapter. Earlier
                // chapters are tried through getPreviousIndex, skipping any whose list is null or
                // empty, and the first one with elements gets the cursor at the end of its last
                // element.
                int previousNextEntry = layoutSource.getPreviousIndex(entry);
                if (previousNextEntry == -1) break;
               
                // Loop until valid
                while (previousNextEntry != -1) {
                    // Retrieve data
                    List<Element> previousLines = layoutSource.getLines(previousNextEntry);
        
                    // Use
                    if (previousLines != null && previousLines.size() != 0) {
                        // Retrieve data
                        int maxIndex = previousLines != null ? previousLines.size() : 0;
    
                        // Adjust line
                        cursor.setChapter(true, previousNextEntry);
                        cursor.setChapter(false, previousNextEntry);
                        cursor.setElement(true, maxIndex > 0 ? maxIndex - 1 : 0);
                        cursor.setElement(false, maxIndex > 0 ? maxIndex - 1 : 0);
    
                        cursor.setOffset(true, previousLines.get(cursor.getElement(true)).getColor());
                        cursor.setOffset(false, previousLines.get(cursor.getElement(true)).getColor());
                        continue seek;
                    }
            
                    // Next
                    previousNextEntry = layoutSource.getPreviousIndex(previousNextEntry);
                }
                // No earlier chapter has elements, so the break leads to the final return false.
                break;
            }

            // Pull text
            String title = layoutSource.getChapterTitle(entry);
            textSource.isTextLoaded(title);

            int i = entryLine;

            // Spends the budget backwards from the start element, with the first step using only
            // the start offset. E.g. budget 20000, start at element 2 offset 5000, element 1 of
            // length 10000, element 0 of length 8000: the budget goes to 15000, then 5000, then
            // -3000, which stops at i = 0.
            for (i = entryLine; i >= 0; i--) {
                Element selectedLine = pushLines.get(i);
                if (selectedLine == null) return false;

                // Evaluate range
                int deltaLineLength = i == entryLine ? remainOffset : selectedLine.getColor();
                budget -= deltaLineLength;
                if (budget <= 0) break;
            }

            // Evaluate scrolling state
            if (budget > 0) i = 0;
            // A positive budget means everything from the chapter start to the cursor fits, so the
            // build starts at element 0.
            if (i < 0) i = 0;

            ChapterLocation position = new ChapterLocation();
            position.chapter = entry;
            position.line = i;
            // A negative budget gives how far into element i the build starts; in the example
            // above that is offset 3000, which leaves 5000 + 10000 + 5000 = 20000 units up to the
            // cursor.
            position.offset = budget > 0 ? 0 : budget * -1;

            // Check if content recycling needed
            boolean recycle = position.isChapterStart();
            // As in fillLines, restoreState gets -1; when the computed start is a chapter
            // beginning, ensureLoaded runs and a Spacer is added first.
            layout.lineBuilder.restoreState(layout, recycle, -1);

            if (recycle) this.ensureLoaded();

            // Add chapter spacer
            if (recycle) {
                layout.lineBuilder.appendItem(new Spacer(entry), false);
            }

            // Layout lines
            for (int shellIndex = i; shellIndex <= entryLine; shellIndex++) {
                Element currentElement = pushLines.get(shellIndex);
                if (currentElement == null) return false;

                ChapterLocation chapterPos = new ChapterLocation();
                chapterPos.chapter = entry;
                chapterPos.line = shellIndex;

                // Resolve remaining length
                int unusedLength = 0;

                // Lengths are chosen so that the pass ends at the start position. From offset 0,
                // the first element is capped at what the walk spent, preloadLimit - budget. From
                // a mid-element offset it takes the rest of that element, or only up to the start
                // offset when the walk stopped inside the start element.
                if (shellIndex == i) {
                    if (budget > 0) {
                        // Adjust offset
                        unusedLength = currentElement.getColor();
                        if (unusedLength > (preloadLimit - budget)) {
                            unusedLength = preloadLimit - budget;
                        }
                        chapterPos.offset = 0;
                    } else {
                        if (shellIndex == entryLine) {
                            unusedLength = remainOffset + budget + 1;
                            chapterPos.offset = budget * -1;
                        } else {
                            unusedLength = currentElement.getColor() + budget;
                            chapterPos.offset = budget * -1;
                        }
                    }
                } else if (shellIndex == entryLine) {
                    // A later start element is laid out only up to its offset; an offset of 0
                    // means none of it precedes the cursor.
                    if (remainOffset == 0) continue;
                    unusedLength = remainOffset;
                } else {
                    unusedLength = currentElement.getColor();
                }

                // Build paint data
                if (unusedLength <= 0) continue;
                currentElement.layout(this, chapterPos, cacheKey, unusedLength);
            }

            // Detect damaged sequences
            boolean containsOnlyOverflow = true;

            int lineShell;
            for (lineShell = 0; lineShell < layout.lineBuilder.lines.size(); lineShell++) {
                Line currentLine = (Line) layout.lineBuilder.lines.get(lineShell);
                if (currentLine != null && currentLine.fullWidth == true) { containsOnlyOverflow = false; break;}
            }

            // Shunt data
            if (lineShell > layout.lineBuilder.lines.size() / 2 && layout.lineBuilder.lines.size() - lineShell < 30) {
                // A first fullWidth line in the back half, with fewer than 30 lines after it,
                // disables the trim; e.g. 100 lines with the first such line at index 80 gives 80
                // > 50 and 20 < 30. With no such line, lineShell equals the size, which also meets
                // this test for a non-empty cache.
                containsOnlyOverflow = true;
            }

            // Remove overflow
            while (containsOnlyOverflow == false && layout.lineBuilder.lines.size() > 0) {
                // Otherwise the lines before the first fullWidth line are dropped.
                Line currentLine = (Line) layout.lineBuilder.lines.get(0);
                if (currentLine != null && currentLine.fullWidth == true) break;
                layout.lineBuilder.lines.remove(0);
            }
            
            // Remove missing entries
            for (lineShell = 0; lineShell < layout.lineBuilder.lines.size(); ) {
                // Here null or childless lines are removed after the trim, the reverse of the
                // order used in fillLines.
                Line currentLine = (Line) layout.lineBuilder.lines.get(lineShell);
                if (currentLine == null || currentLine.children.size() <= 0) {
                    layout.lineBuilder.lines.remove(lineShell);
                } else {
                    lineShell++;
                }
            }
            
            updateTimestamp();
            
            return true;
        }

        return false;
    }

    public final PageLine getSecondaryLine() {
        return secondaryLine;
    }
    
    /**
     * Rebuilds the cache starting at the cursor end, up to loadLimit. When the end is past the
     * chapter, it moves on to the chapter that getNextIndex returns. Returns false when there is
     * nowhere to go or a null element is met. Unlike fillLines, leading lines are not trimmed to a
     * paragraph start.
     */
    public final boolean appendLines(PageLine page) {
        boolean complete = false;
        
        // Move data
        while(true) {
            LineBounds cursor = page.cursor;            
            // remainingBuffer starts at loadLimit and drops by what each Element.layout call
            // returns.
            int remainingBuffer = loadLimit;
            
            // Determine current line
            int remainOffset = cursor.getOffset(false);
            int entry = cursor.getChapter(false);
            int entryLine = cursor.getElement(false);
           
            // Retrieve data
            List<Element> nextChapterLines = layoutSource.getLines(entry);

            // Remote mark
            boolean remote = false;

            // A missing list moves both positions to the beginning of the getCurrentIndex chapter,
            // sets layout.chapterChanged and retries; if getCurrentIndex is -1, the method ends
            // with false.
            if (nextChapterLines == null) {
                int defaultChapter = layoutSource.getCurrentIndex();
                if (defaultChapter != -1) {
                    remote = true;

                    // Reset data
                    cursor.setChapter(true, defaultChapter);
                    cursor.setChapter(false, defaultChapter);
                    cursor.setElement(true, 0);
                    cursor.setElement(false, 0);
                    cursor.setOffset(true, 0);
                    cursor.setOffset(false, 0);
                    layout.chapterChanged = true;
                }
                
                if (remote) continue;
                break;
            } else if (entryLine > nextChapterLines.size() - 1) {
                // Reset entry
                int nextChapter = layoutSource.getNextIndex(entry);
                // An end element past the list moves both positions to the beginning of the
                // getNextIndex chapter and retries, or ends with false when getNextIndex is -1.
                if (nextChapter != -1) {
                    // Reset data
                    cursor.setChapter(true, nextChapter);
                    cursor.setChapter(false, nextChapter);
                    cursor.setElement(true, 0);
                    cursor.setElement(false, 0);
                    cursor.setOffset(true, 0);
                    cursor.setOffset(false, 0);
                    layout.chapterChanged = true;
                    continue;
                }
                break;
            } else if (entryLine != nextChapterLines.size() - 1 || remainOffset < nextChapterLines.get(entryLine).getColor() - 1) {
                // Check page state
            } else {
                // Handle missing data
                int selectedChapter = layoutSource.getNextIndex(entry);

                // Recover
                if (selectedChapter != -1) {
                    // Reached when the end position is on the last element at or past its final
                    // unit, that is offset >= length - 1; e.g. length 300 with offset 299 moves
                    // both positions to the start of the next chapter and retries.
                    cursor.setChapter(true, selectedChapter);
                    cursor.setChapter(false, selectedChapter);
                    cursor.setElement(true, 0);
                    cursor.setElement(false, 0);
                    cursor.setOffset(true, 0);
                    cursor.setOffset(false, 0);
                    continue;
                }
                
                break;
            }
            
            // Retrieve title
            String title = layoutSource.getChapterTitle(entry);
            
            // Ensure
            textSource.isTextLoaded(title);
            
            // Detectable chapters
            boolean margin_mark = cursor.getLocation(false).isChapterStart();
            
            // Initialize canvas
            layout.lineBuilder.restoreState(layout, margin_mark, page.end);
            
            // Retrieve content
            if (margin_mark) {
                // The chapter-start test uses the end position here, and restoreState above
                // receives page.end where the other builders pass -1.
                this.ensureLoaded();
            }
            
            // Add chapter spacer
            if (margin_mark) {
                layout.lineBuilder.appendItem(new Spacer(entry), false);
            }
            
            // Layout items
            for (int shellIndex = entryLine; shellIndex < nextChapterLines.size(); shellIndex++) {
                // The forward pass begins at the end element's offset and takes later elements
                // whole, cutting each to the remaining budget, and stops after the element that
                // reaches it.
                if (remainingBuffer <= 0) break;
                Element current = nextChapterLines.get(shellIndex);
                if (current == null) return false;
                
                ChapterLocation chapterPos = new ChapterLocation();
                chapterPos.chapter = entry;
                chapterPos.line = shellIndex;
                
                // Align remaining length
                int remainLength = 0;
                
                if (shellIndex == entryLine) {
                    remainLength = current.getColor() - remainOffset;
                    chapterPos.offset = remainOffset;
                } else {
                    remainLength = current.getColor();
                }
                
                complete = remainLength >= remainingBuffer;
                if (remainingBuffer <= remainLength) remainLength = remainingBuffer;
                if (remainLength <= 0) continue;
                
                // Report usage
                int used = current.layout(this, chapterPos, cacheKey, remainLength);
                remainingBuffer -= used;
                if (complete) break;
            }
            
            // Remove invalid entries
            for (int i = 0; i < layout.lineBuilder.lines.size(); ) {
                // Same in-place removal as in fillLines: the index moves only when the line stays.
                Line currentLine = (Line) layout.lineBuilder.lines.get(i);
                if (currentLine == null || currentLine.children.size() <= 0) {
                    layout.lineBuilder.lines.remove(i);
                } else {
                    i++;
                }
            }
            
            updateTimestamp();
            
            return true;
        }
        
        // Reached only through a break, when no chapter with a list is available.
        return false;
    }
    
    public final PageStyle getPageStore() {
        return layout.pageStyle;
    }
    
    public final void clearCache() {
        layout.release();
    }
}
