/*
 * Lays out and draws one run of element text. layoutPage walks the characters using per-glyph
 * widths from the paint. It cuts the run into TextSpan pieces at newlines and wherever the next
 * glyph overflows the line, and hands those pieces to the renderer's LineBuilder. drawText and
 * drawJustifiedText take an inclusive start and end index into text, cut that substring, paint
 * highlight boxes behind it and draw it, either plainly or with the leftover width spread between
 * glyphs.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.FontSpec;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageRenderer;

final class TextRun extends Layouter {
    /**
     * Shared scratch buffers for drawJustifiedText: positions holds x,y pairs for up to 200 glyphs
     * and charWidths one width per glyph; every instance reuses them.
     */
    public static float[] positions;
    public static float[] charWidths;
    /**
     * Start indices into text, each marking PageLayoutController.cacheKey.length() characters;
     * they must be ascending because the draw loops stop at the first start beyond the span.
     */
    public short[] highlightRanges;
    protected String text;
    public boolean hasIndent;
    /**
     * Null when the element's style flags are zero, in which case the shared
     * PageRenderer.textPaint is used unchanged.
     */
    public FontSpec paintStyle;

    public TextRun(Element ele, String text, int offset, short chapter, int line, boolean hasIndent) {
        this.element = ele;
        super.region = new ChapterLocation();
        super.region.chapter = chapter;
        super.region.offset = offset;
        super.region.line = line;
        this.text = text;
        this.hasIndent = hasIndent;
        //Style init
        StyleFlags style = this.element.getStyle();
        // A FontSpec is built only for non-zero style flags; layoutPage applies it to the shared
        // paint.
        if (!style.isZero()) {
            this.paintStyle = new FontSpec();
            this.paintStyle.setSpacingEnabled(style.hasSpacing());
            this.paintStyle.setBorderEnabled(style.hasBorder());
            this.paintStyle.setMarginEnabled(style.hasMargin());
            if (style.hasLineSpacing()) {
                // The FontSpec takes the extra spacing, not the factor: 1.5 becomes 0.5. A factor
                // of zero or below gives -1 or less and is ignored.
                float lineSpacing = this.element.getLineSpacing() - 1.0f;
                if (lineSpacing > -1.0f) {
                    this.paintStyle.setLineSpacing(lineSpacing);
                }
            }
            // Zero values and a null font name leave the FontSpec defaults in place.
            int indent = this.element.getSpacing();
            int margin = this.element.getIndent();
            String bgColor = this.element.getFontName();
            if (indent != 0) {
                this.paintStyle.setSpacing(indent);
            }
            if (margin != 0) {
                this.paintStyle.setIndent(margin);
            }
            if (bgColor != null) {
                this.paintStyle.setSource(bgColor);
            }
        }
    }

    static {
        positions = new float[400];
        charWidths = new float[200];
    }

    /**
     * Counts the \r, \n, \t and space characters before the first other character; drawing uses
     * this count to shift highlight indices past the leading whitespace that substringText strips.
     */
    private static int countLeadingWhitespace(String str) {
        int count = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c != '\r' && c != '\n' && c != '\t' && c != ' ') {
                return count;
            }
            count++;
        }
        return count;
    }


    /**
     * Sets textBlock.firstPiece to this run's currentLine unless the block already has a first
     * piece and a positive content width.
     */
    private void setHighlightDefaults(TextBlock textBlock) {
        if (textBlock.firstPiece != null && textBlock.getContentWidth() > 0.0f) {
            return;
        }
        textBlock.firstPiece = super.currentLine;
    }

    /**
     * Ranges are absolute indices into the run text; subtracting astralDiff (the span start plus
     * its stripped leading whitespace) turns them into indices into text. Each box takes its
     * vertical extent from getTextBounds and is moved right by the summed widths of the glyphs
     * before it, so the caller must first translate the canvas to the text origin. Example: a
     * match at 12 to 15 in a span starting at 10 with two leading spaces maps to 0 to 3.
     */
    private static void drawHighlights(String text, short[] ranges, int count, int astralDiff, Canvas canvas, Paint paint) {
        int start;
        int end;
        float[] charWidths = new float[text.length()];
        Rect rect = new Rect();
        int i = 0;
        while (i < count) {
            start = ranges[i * 2] - astralDiff;
            end = ranges[(i * 2) + 1] - astralDiff;
            paint.getTextWidths(text, 0, end, charWidths);
            int preWidth = 0;
            for (int w = 0; w < start; w++) {
                // The running sum is truncated to int after every glyph.
                preWidth = (int) (((float) preWidth) + charWidths[w]);
            }
            paint.getTextBounds(text, start, end, rect);
            rect.left += preWidth;
            rect.right += preWidth;
            canvas.drawRoundRect(new RectF(rect), (float) 5, (float) 5, PageRenderer.highlightPaint);
            i += 1;
        }
    }

    private static boolean isAsciiLetter(char c) {
        // The range 'A' to 'z' also covers the six characters between 'Z' and 'a'.
        return (c >= 'A' && c <= 'z');
    }

    /**
     * Returns the index just past count counted characters, starting from start. \r, \n and \t are
     * never counted, and spaces count only after a first counted character; e.g. text "  ab" with
     * start 0 and count 2 returns 4. Asking for more characters than remain makes charAt throw.
     */
    public final int skipChars(int start, int count) {
        int skipped = 0;
        int offset = start;
        while (skipped < count) {
            char ch = this.text.charAt(offset);
            int offset2;
            if (ch == '\r' || ch == '\n') {
                offset2 = offset + 1;
            } else if (ch == '\t') {
                offset2 = offset + 1;
            } else if (ch != ' ' || skipped != 0) {
                skipped++;
                offset2 = offset + 1;
            } else {
                offset2 = offset + 1;
            }
            offset = offset2;
        }
        return offset;
    }

    @Override
    public final int layoutPage(PageRenderer renderer, boolean paragraphStart, boolean blankSoFar) {
        float lineX = renderer.cursorX;
        float lineWidth = renderer.getTextWidth();
        Alignment align = this.element.getAlign();
        // Used only after a hard newline: the following line loses one em of width unless
        // alignment is left or right.
        float indent = align != Alignment.left && align != Alignment.right ? renderer.emWidth : 0.0F;
        LineBuilder builder = renderer.lineBuilder;
        if (currentLine != null) {
            setHighlightDefaults(builder.currentLine);
        }
        // available is the usable width of the current line, compared against lineX plus the next
        // glyph's width.
        float available = builder.currentLine.getRemainingSpace(lineWidth, renderer.emWidth, align);
        boolean keepBlankLines = renderer.keepsBlankLines();
        short length = (short) this.text.length();
        if (length != 0) {
            Paint paint = PageRenderer.textPaint;
            if (this.paintStyle != null) {
                paint = this.paintStyle.apply(PageRenderer.fontSpec, PageRenderer.textPaint);
            }
            float[] widths = new float[length];
            paint.getTextWidths(this.text, widths);
            int spanStart = 0;
            boolean isNewline = false;
            int spanEnd = 0;
            int index = 0;
            float spanStartX = lineX;
            while (index < length) {
                char ch = this.text.charAt(index);
                isNewline = ch == '\n';
                boolean isSpace = ch == ' ' || ch == '\u2000' || ch == '\u3000' || ch == '\t' || ch == '\r';
                blankSoFar = blankSoFar && (isSpace || isNewline);
                // NUL characters are dropped; with hasIndent set, newlines are dropped as well, so
                // the text flows on without hard breaks.
                if (ch == '\0' || (isNewline && this.hasIndent)) {
                    index = (short) (index + 1);
                    continue;
                }
                if (isNewline) {
                    // A newline that ends a line holding only whitespace collapses that line to
                    // zero size unless the renderer keeps blank lines.
                    if (blankSoFar && !keepBlankLines) {
                        renderer.lineBuilder.currentLine.width = 0.0F;
                        renderer.lineBuilder.currentLine.height = 0.0F;
                    } else if (index > spanStart) {
                        // The span's inclusive end is the newline itself, which substringText
                        // removes when drawing.
                        TextSpan span = new TextSpan(this, (short) spanStart, (short) index);
                        span.setWidth(lineX - spanStartX);
                        if (lineX - spanStartX > 0.0F) {
                            span.setHeight(renderer.getFontHeight(paint));
                        }
                        renderer.lineBuilder.appendItem(span, true);
                        // true marks a hard break; the overflow breaks below pass false.
                        renderer.lineBuilder.startNewLine(true);
                        setHighlightDefaults(builder.currentLine);
                        spanEnd = (short) (index + 1);
                    }
                    index = (short) (index + 1);
                    paragraphStart = true;
                    blankSoFar = true;
                    spanStart = index;
                    available = lineWidth - indent;
                    lineX = 0.0F;
                    spanStartX = 0.0F;
                    continue;
                }
                // Whitespace at the start of a line is skipped
                if (isSpace && lineX < 0.01) {
                    index = (short) (index + 1);
                    // Moving spanStart keeps the skipped whitespace out of the next span.
                    spanStart = index;
                    continue;
                }
                // Overflow: the glyph at index would end past available.
                if (available - lineX < widths[index]) {
                    // Break before the current Latin word, and keep punctuation off the start of the next line
                    if (isAsciiLetter(ch) || ch == ',' || ch == '\uff0c' || ch == '.' || ch == '\u3002'
                            || ch == '!' || ch == '\uff01' || ch == '?' || ch == '\uff1f'
                            || ch == ':' || ch == '\uff1a' || ch == '\u201d' || ch == ';'
                            || ch == '\uff1b' || ch == '\u3001') {
                        // Walk back to the nearest non-letter before index. For "hello world"
                        // overflowing at the r (index 8), this stops on the space at 5, so the
                        // line ends with "hello" and "world" moves down. For a full-width comma
                        // after a CJK character, the walk stops on that character, which moves
                        // down with the comma.
                        spanEnd = index;
                        boolean found = false;
                        while (spanEnd > spanStart) {
                            spanEnd = (short) (spanEnd - 1);
                            if (!isAsciiLetter(this.text.charAt(spanEnd))) {
                                found = true;
                                break;
                            }
                        }
                        // A letter run filling the whole span has no break point, so it is cut at
                        // index.
                        if (!found) {
                            spanEnd = index;
                        }
                    } else {
                        spanEnd = index;
                    }
                    // Nothing of this run fits on a line that already holds earlier content, so a
                    // new line is started and the run restarts from index 0.
                    if (spanEnd == 0 && spanEnd == spanStart) {
                        renderer.lineBuilder.startNewLine(false);
                        setHighlightDefaults(builder.currentLine);
                    } else {
                        // Turns the exclusive break position into the inclusive end the span uses;
                        // the next line resumes at the break position.
                        if (spanEnd != spanStart) {
                            spanEnd = (short) (spanEnd - 1);
                        }
                        TextSpan span = new TextSpan(this, (short) spanStart, (short) spanEnd);
                        // An overflowed span is given all the width from its start to available,
                        // not its measured width, and is marked justified.
                        span.setWidth(available - spanStartX);
                        if (available - spanStartX > 0.0F) {
                            span.setHeight(renderer.getFontHeight(paint));
                        }
                        span.justified = true;
                        renderer.lineBuilder.appendItem(span, false);
                        renderer.lineBuilder.startNewLine(false);
                        setHighlightDefaults(builder.currentLine);
                        spanEnd = (short) (spanEnd + 1);
                    }
                    paragraphStart = false;
                    available = builder.currentLine.getRemainingSpace(lineWidth, renderer.emWidth, Alignment.none);
                    lineX = 0.0F;
                    spanStart = spanEnd;
                    spanStartX = 0.0F;
                    index = spanEnd;
                    continue;
                }
                lineX += widths[index];
                index = (short) (index + 1);
            }
            // Flush whatever is pending after the loop; last clamps the inclusive end to the final
            // character.
            if (index > spanEnd || isNewline) {
                int last = index >= length ? length - 1 : index;
                TextSpan span = new TextSpan(this, (short) spanStart, (short) last);
                span.setWidth(lineX - spanStartX);
                if (lineX - spanStartX > 0.0F) {
                    span.setHeight(renderer.getFontHeight(paint));
                    renderer.lineBuilder.appendItem(span, false);
                } else if (renderer.lineBuilder.currentLine.getContentWidth() <= 0.0F) {
                    renderer.lineBuilder.addItem(span);
                } else {
                    renderer.lineBuilder.appendItem(span, false);
                }
            }
            renderer.cursorX = lineX;
            renderer.atLineStart = paragraphStart;
            return 0;
        }
        TextSpan span = new TextSpan(this, (short) 0, (short) 0);
        span.setWidth(0.0F);
        renderer.lineBuilder.appendItem(span, false);
        renderer.atLineStart = paragraphStart;
        return 1;
    }

    /**
     * end is inclusive. With checkEscape set, every \r, \n and \t is removed and the result
     * trimmed. Indices out of range yield an empty string instead of throwing.
     */
    public final String substringText(int start, int end, boolean checkEscape) {
        String result = "";
        try {
            if (checkEscape) {
                return this.text.substring(start, end + 1).replace("\r", "").replace("\n", "").replace("\t", "").trim();
            }
            return this.text.substring(start, end + 1);
        } catch (IndexOutOfBoundsException e) {
            return result;
        }
    }

    public final void drawText(Canvas canvas, Paint paint, float x, float bottom, short start, short end) {
        short[] ranges;
        boolean hasHighlight;
        int k = 0;
        // Clips each highlight to the inclusive span start..end and stores exclusive-end pairs; up
        // to 100 pairs fit. Example: for a span of 10 to 20 and key length 4, a match at 8 becomes
        // 10 to 12 and one at 18 becomes 18 to 21.
        if (PageLayoutController.cacheKey != null && this.highlightRanges != null && this.highlightRanges.length > 0) {
            ranges = new short[200];
            hasHighlight = false;
            for (short idx : this.highlightRanges) {
                short hStart = idx;
                int hEnd = (short) (hStart + PageLayoutController.cacheKey.length());
                if (hStart >= start && hEnd <= end) {
                    ranges[k * 2] = hStart;
                    ranges[(k * 2) + 1] = (short) hEnd;
                    k++;
                    hasHighlight = true;
                } else if (hStart <= start && hEnd > start) {
                    ranges[k * 2] = start;
                    ranges[(k * 2) + 1] = (short) (hEnd > end ? end + 1 : hEnd);
                    k++;
                    hasHighlight = true;
                } else if (hStart <= end && hEnd >= end) {
                    ranges[k * 2] = hStart;
                    ranges[(k * 2) + 1] = (short) (end + 1);
                    k++;
                    hasHighlight = true;
                } else if (hStart > end) {
                    break;
                }
            }
        } else {
            k = 0;
            hasHighlight = false;
            ranges = null;
        }
        try {
            String text = substringText(start, end, true);
            if (hasHighlight) {
                canvas.save();
                // drawHighlights works from the text origin, so the canvas is moved there and
                // restored before the text is drawn over the boxes.
                canvas.translate(x, bottom);
                try {
                    drawHighlights(text, ranges, k, countLeadingWhitespace(this.text.substring(start, end + 1)) + start, canvas, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas.restore();
            }
            canvas.drawText(text, x, bottom, paint);
        } catch (Exception e2) {
            e2.printStackTrace();
            String str = "mText len:" + this.text.length() + ",Error Draw Text[" + start + "," + end + "]";
        }
    }

    /**
     * extraWidth is the full width the segment must fill. When it exceeds the measured width, the
     * difference is spread evenly over the len - 1 gaps and the glyphs are drawn at computed
     * positions; otherwise drawing matches drawText.
     */
    public final void drawJustifiedText(Canvas canvas, Paint paint, float x, float bottom, short start, short end, float extraWidth) {
        short[] ranges = new short[200];
        int k = 0;
        boolean hasHighlight = false;
        if (PageLayoutController.cacheKey != null && this.highlightRanges != null && this.highlightRanges.length > 0) {
            for (short idx : this.highlightRanges) {
                short hStart = idx;
                int hEnd = (short) (idx + PageLayoutController.cacheKey.length());
                if (hStart >= start && hEnd <= end) {
                    ranges[k * 2] = hStart;
                    ranges[(k * 2) + 1] = (short) hEnd;
                    k++;
                    hasHighlight = true;
                } else if (hStart <= start && hEnd > start) {
                    ranges[k * 2] = start;
                    ranges[(k * 2) + 1] = (short) (hEnd > end ? end + 1 : hEnd);
                    k++;
                    hasHighlight = true;
                } else if (hStart <= end && hEnd >= end) {
                    ranges[k * 2] = hStart;
                    ranges[(k * 2) + 1] = (short) (end + 1);
                    k++;
                    hasHighlight = true;
                } else if (hStart > end) {
                    break;
                }
            }
        }
        try {
            String text = substringText(start, end, true);
            float textWidth = extraWidth - paint.measureText(text);
            float[] charPositions;
            if (textWidth <= 0.0f) {
                charPositions = null;
            } else {
                float width;
                paint.getTextWidths(text, charWidths);
                // Example: extraWidth 100 and five glyphs measuring 80 in total leave 20 spare
                // over 4 gaps, so each glyph starts 5 further right than the previous glyph's end.
                float diff = textWidth / ((float) (text.length() - 1));
                positions[0] = x;
                positions[1] = bottom;
                // textWidth is reused as the pen position, the point where the next glyph would
                // start without extra spacing.
                textWidth = charWidths[0] + x;
                int len = text.length();
                int p = 1;
                while (p < len) {
                    width = diff + textWidth;
                    positions[p * 2] = width;
                    positions[(p * 2) + 1] = bottom;
                    textWidth = charWidths[p] + width;
                    p++;
                }
                charPositions = positions;
            }
            if (charPositions == null) {
                if (hasHighlight) {
                    canvas.save();
                    canvas.translate(x, bottom);
                    try {
                        drawHighlights(text, ranges, k, countLeadingWhitespace(this.text.substring(start, end + 1)) + start, canvas, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canvas.restore();
                }
                canvas.drawText(text, x, bottom, paint);
            } else {
                if (hasHighlight) {
                    canvas.save();
                    // positions already hold absolute x values, so only the vertical offset is
                    // translated. Each box runs from its first glyph's x to its last glyph's x
                    // plus that glyph's width.
                    canvas.translate(0.0f, bottom);
                    try {
                        int position = start + countLeadingWhitespace(this.text.substring(start, end + 1));
                        float[] pos = positions;
                        Rect mTextBounds = new Rect();
                        float[] mTextWidth = new float[2];
                        int j = 0;
                        while (j < k) {
                            int startOffset = ranges[j * 2] - position;
                            int endOffset = ranges[(j * 2) + 1] - position;
                            paint.getTextBounds(text, startOffset, endOffset, mTextBounds);
                            paint.getTextWidths(text, endOffset - 1, endOffset, mTextWidth);
                            mTextBounds.left = (int) pos[startOffset * 2];
                            mTextBounds.right = (int) (pos[(endOffset - 1) * 2] + mTextWidth[0]);
                            canvas.drawRoundRect(new RectF(mTextBounds), (float) 5, (float) 5, PageRenderer.highlightPaint);
                            j++;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    canvas.restore();
                }
                canvas.drawPosText(text.toCharArray(), 0, text.length(), positions, paint);
            }
        } catch (Exception e22) {
            e22.printStackTrace();
            String str = "mText len:" + this.text.length() + ",Error Draw Text[" + start + "," + end + "]";
        }
    }
}
