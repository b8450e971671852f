/*
 * Holds one page's place in the controller's shared line cache. cursor keeps the page's start
 * position (the true side) and end position (the false side) as chapter, element and offset, while
 * start and end index the first and last cached Line on the page. layoutNext pages forward by
 * filling the text height with lines after end, layoutLines pages backward by filling it with
 * lines before start, and layoutFromStart places the page at its cursor start after a fillLines
 * rebuild. When the cache runs out, layoutNext and layoutLines ask the controller to rebuild
 * through appendLines or seekLine and retry once.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.Class.RenderArea;
import com.torbedor.iReader.read.Core.layout.DecorationPainter;
import com.torbedor.iReader.read.Core.layout.Element;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.TextPiece;

import java.util.ArrayList;

public final class PageLine {
    public LineBounds cursor = new LineBounds();
    
    private boolean full;
    
    public long timestamp;
    
    public RenderArea bounds = new RenderArea();
    
    /**
     * copyFrom replaces this list with a shallow clone of the source page's list, so the two pages
     * share the token objects but not the list itself.
     */
    public ArrayList tokens = new ArrayList();
    
    public int start;
    
    public int end;
    public float offsetX;
    public float offsetY;
    
    public ArrayList lines;

    /**
     * True when the start position is past element 0 offset 0, meaning there is earlier text in
     * the same chapter; earlier chapters are not checked.
     */
    private final boolean hasPrevious() {
        int remainOffset = cursor.getOffset(true);
        return cursor.getElement(true) > 0 || remainOffset > 0;
    }

    /**
     * Same test as PageLayoutController.isPositionVisible, applied to the end position: false only
     * when it sits in the chapter's last element and that element is missing or offset + 1 reaches
     * its length, e.g. length 40 with offset 39.
     */
    private final boolean canAdvance(PageLayoutController v) {
        int remainOffset = cursor.getOffset(false);
        int entry = cursor.getChapter(false);
        int entryLine = cursor.getElement(false);
        
        if (v.layoutSource.getLineLength(entry) <= entryLine + 1) {
            Element curr = v.layoutSource.getLine(entry, entryLine);
            if (curr == null) return false;
            else if (curr.getColor() <= remainOffset + 1) return false;
        }
        return true;
    }
    
    private void stampTime(PageLayoutController v) {
        timestamp = v.layout.lineBuilder.updateTime;
    }
    
    public final void copyFrom(PageLine data) {
        timestamp   = data.timestamp;
        start = data.start;
        end = data.end;
        offsetX     = data.offsetX;
        offsetY     = data.offsetY;
        cursor.setChapter(true, data.cursor.getChapter(true));
        cursor.setChapter(false, data.cursor.getChapter(false));
        cursor.setElement(true, data.cursor.getElement(true));
        cursor.setElement(false, data.cursor.getElement(false));
        cursor.setOffset(true, data.cursor.getOffset(true));
        cursor.setOffset(false, data.cursor.getOffset(false));
        bounds.left = data.bounds.left;
        bounds.top = data.bounds.top;
        bounds.right = data.bounds.right;
        bounds.bottom = data.bounds.bottom;
        full = data.full;

        // Clone new data
        tokens = (ArrayList) data.tokens.clone();
    }

    /**
     * True when the cache holds lines before this page, or the start position is not at its
     * chapter's beginning.
     */
    public final boolean hasContentBefore() {
        return (start > 0) ? true : hasPrevious();
    }

    /**
     * True when the cache holds lines after end, or the end position can still move forward in its
     * chapter.
     */
    public final boolean hasRoomFor(PageLayoutController v) {
       return v.layout.lineBuilder.lines.size() > end + 1 ? true : canAdvance(v);
    }

    /**
     * Pages backward: walks the cached lines before start, adding getLineTop(line, false) and the
     * DecorationPainter height for each, until the text height is exceeded, then sets start from
     * the crossing line. If none is found and adjustScroll is set, seekLine rebuilds the cache
     * when hasPrevious holds and the walk repeats; failing that, the page is laid out from its
     * chapter's beginning.
     */
    public final boolean layoutLines(PageLayoutController controller, boolean adjustScroll) {
        boolean found = false;

        // Execute loop
        while (true) {
            PageRenderer renderer = controller.layout;
            ArrayList<Line> lineSource = renderer.lineBuilder.lines;
            DecorationPainter processor = new DecorationPainter(controller.textSource.getRenderer(), renderer.getTextWidth());
            
            // Position data
            float usedHeight = 0;
            int i = start - 1;
            
            // Evaluate design
            int h = renderer.getTextHeight();
            // Display mode 2 first fills half the text height, then restarts the count from that
            // half plus the crossing line and fills the full height; other modes fill the full
            // height in one pass.
            int alignWidth = h / 2;
            
            // Determine alignment
            switch (renderer.getDisplayMode()) {
                case 2:
                    // Measure line
                    boolean align_left = true;
                    
                    for (; i >= 0; i--) {
                        Line currentLine = lineSource.get(i);
                        float measuredHeight = currentLine == null ? 0 : renderer.getLineTop(currentLine, false);
                        float measuredLineHeight = processor.measureHeight(currentLine);
                        usedHeight += measuredHeight + measuredLineHeight;
                        
                        if (align_left) {
                            if (usedHeight > alignWidth) {
                                // Significant overhang
                                float val = usedHeight - alignWidth;
                                float out = measuredHeight - renderer.getLineTop(currentLine, true) - measuredLineHeight;
                                
                                // The switch to the second phase happens only when the overshoot
                                // exceeds out, which is built from getLineTop with false and with
                                // true, minus the line's height.
                                if (val > out) {
                                    usedHeight = alignWidth + measuredHeight + measuredLineHeight;
                                    align_left = false;
                                    processor.clear();
                                    continue;
                                }
                            }
                        } else {
                            if (usedHeight > h) {
                                // Expand page
                                float val = usedHeight - h;
                                float out = measuredHeight - renderer.getLineTop(currentLine, true) - measuredLineHeight;
                                
                                // An overshoot no larger than out still lets line i start the
                                // page; otherwise the page starts one line later. E.g. h 1000,
                                // usedHeight 1030 and out 40 give an overshoot of 30, so line i is
                                // kept.
                                if (val <= out) {
                                    found = true;
                                    start = i;
                                } else {
                                    found = true;
                                    start = i + 1;
                                }    
                                
                                break;
                            }
                        }
                    }
                    break;
                default:
                    for (; i >= 0; i--) {
                        Line currentLine = lineSource.get(i);
                        float measuredHeight = currentLine == null ? 0 : renderer.getLineTop(currentLine, false);
                        float measuredLineHeight = processor.measureHeight(currentLine);
                        usedHeight += measuredHeight + measuredLineHeight;
                        
                        if (usedHeight > h) {
                            // Expand page
                            float val = usedHeight - h;
                            float out = measuredHeight - renderer.getLineTop(currentLine, true);
                            
                            if (val <= out) {
                                found = true;
                                start = i;
                            } else {
                                found = true;
                                start = i + 1;
                            }
                            
                            break;
                        }
                    }
                    break;
            }
            
            
            // Clear
            if (found || !adjustScroll) {
                break;
            }
            
            // Reload chapter
            boolean unaccessable = !hasPrevious();
            // The rebuilt cache ends at the start position, so start and end are set to the cache
            // size and the walk runs once more with adjustScroll cleared.
            if (unaccessable || !controller.seekLine(this)) break;
            
            // Reset marker
            i = renderer.lineBuilder.lines.size();
            start = i;
            end = start;
            adjustScroll = false;
        }
        
        // No fitting start was found: the start position moves to element 0 offset 0 of its
        // chapter, and layoutFromStart lays the page out from there.
        if (found == false) {
            // Reset reference
            cursor.setElement(true, 0);
            cursor.setOffset(true, 0);

            // Initialize data
            start = 0;
            end = 0;

            return this.layoutFromStart(controller);
        } else {
            stampTime(controller);
            return true;
        }
    }

    public final void dump() {
        String debug = "PageLine: Start[" + start + "]->End[" + end + "]";
        this.cursor.dump();
    }
    
    /**
     * Collapses the end position onto the start position, rebuilds the cache with fillLines when
     * hasRoomFor allows, and points start and end at the first cached line whose last TextPiece
     * lies past the start position. Returns false when there is no room or fillLines fails.
     */
    public final boolean layoutFromStart(PageLayoutController controller) {
        cursor.setOffset(false, cursor.getOffset(true));
        cursor.setChapter(false, cursor.getChapter(true));
        cursor.setElement(false, cursor.getElement(true));
        
        boolean load = hasRoomFor(controller);

        // Illustrate page
        if (load) {
            boolean drawnReport = controller.fillLines(this);

            if (drawnReport) {
                int delta = 0;

                // Find the first line that ends after the cursor
                for (delta = 0; delta < controller.layout.lineBuilder.lines.size(); delta++) {
                    Line temp = (Line) controller.layout.lineBuilder.lines.get(delta);
                    if (temp != null) {
                        ChapterLocation p = cursor.getLocation(true);
                        
                        // Displayable item check
                        boolean displayable;
                        TextPiece lastItem = temp.getLastItem();
                        if (lastItem == null) {
                            displayable = false;
                        } else {
                            int breakCount = lastItem.getBreakCount();
                            int lineCount = lastItem.getLineCount();
                            int startOffset = lastItem.getCharCount(true, controller.textSource);
                            
                            if (breakCount < p.chapter) {
                                displayable = false;
                            } else if (breakCount == p.chapter) {
                                if (lineCount < p.line) {
                                    displayable = false;
                                } else if (lineCount == p.line && startOffset <= p.offset) {
                                    displayable = false;
                                } else {
                                    displayable = true;
                                }
                            } else {
                                displayable = true;
                            }
                        }
                        
                        // Address is rendered
                        if (displayable) {
                            break;
                        }
                    }
                }
                
                // When no line qualifies, delta equals the cache size, so start and end point just
                // past the last line.
                start = delta;
                end = start;
                stampTime(controller);
                return true;
            }
            return false;
        } else return false;
    }
    
    /**
     * Pages forward: adds getLineTop and the measured height of each line after end until the text
     * height is reached, then sets start to end + 1 and end to the last line that fit, or to the
     * crossing line when it is wrapped. Always returns true.
     */
    public final boolean layoutNext(PageLayoutController controller, boolean adjustScroll) {
        boolean drawnReport;

        while (true) {
            PageRenderer renderer = controller.layout;
            ArrayList<Line> lineSource = renderer.lineBuilder.lines;
            DecorationPainter processor = new DecorationPainter(controller.textSource.getRenderer(), renderer.getTextWidth());
            
            // Control state
            drawnReport = false;
            
            // Initialize data
            int lineEnd = end;
            int lineStart = end + 1;
            int lineCount = lineSource.size();
            
            float usedHeight = 0;
            int i = lineStart;
         
            // Determine point
            int h = renderer.getTextHeight();
            
            // Determine range
            while (i < lineCount) {
                Line currentLine = lineSource.get(i);
                
                if (currentLine != null) {
                    float measuredHeight = renderer.getLineTop(currentLine, false);
                    float measuredLineHeight = processor.measureHeight(currentLine);

                    usedHeight += measuredHeight + measuredLineHeight;
                }
                
                if (usedHeight >= h) {
                    // Element completed display
                    drawnReport = true;
                    start = lineStart;
                    end = lineEnd;
                    
                    if (currentLine.wrapped == true) {
                        end = i;
                    }
                    
                    break;
                }
                
                lineEnd++;
                i++;
            }
            
            if (drawnReport == false && adjustScroll) {
                if (this.canAdvance(controller)) {
                    // Reload chapter
                    if (controller.appendLines(this)) {
                        // Reset marker
                        start = -1;
                        end = -1;
                        adjustScroll = false;
                        continue;
                    }
                }
            }
            
            // Still short of the height, so the page takes every remaining cached line.
            if (drawnReport == false) {
                start = lineStart;
                end = lineCount - 1;
            }

            stampTime(controller);
            return true;
        }
    }

    /**
     * isChapterFirst false measures the start position and true measures the end position; the
     * result is 0 when layoutSource or cursor is null.
     */
    public final float measureHeight(PageLayoutController pl, boolean isChapterFirst) {
        if (pl.layoutSource == null || cursor == null) return 0;
        return pl.layoutSource.measureRange(cursor.getLocation(!isChapterFirst));
    }
    
    public final int getScaledHeight(PageLayoutController pl) {
        // measureRange of the start position times 10000, truncated; e.g. 0.12345 gives 1234.
        return (int) (measureHeight(pl, false) * 10000);
    }
    
}
