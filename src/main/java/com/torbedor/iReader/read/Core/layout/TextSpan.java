/*
 * Draws and hit-tests one span of a TextRun's characters. draw applies the run's FontSpec, draws
 * the characters either plainly or spread over the span width, and records where it drew. The two
 * measure methods then turn a screen rectangle or a LineBounds range into a Highlight with the
 * covered text, its pixel box, and its chapter, element and offsets. Offsets count run text with
 * textSource.findPage, or by length for a hidden element, and then add the region's offset. draw
 * must run before measure, because measure starts from the recorded left and top.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Point;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.FontSpec;
import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;

/**
 * A run of characters from one TextRun, held as the index range start..end, with its own width in
 * scale. The left and top fields hold the x and y of the last draw.
 */
final class TextSpan extends TextPiece {
    /**
     * Set by onScaleChanged; when true, draw and measure spread any width beyond the natural text
     * width evenly between characters.
     */
    public boolean justified;
    /**
     * Indexes into the owning run's text, passed to TextRun.substringText and drawText.
     */
    public short start;

    public short end;

    public TextSpan(TextRun textRun, short start, short end) {
        this.style = textRun;
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the paint with the run's FontSpec applied over PageRenderer.fontSpec, or the given
     * paint when the run has none.
     */
    private final Paint resolvePaint(Paint paint) {
        FontSpec fontSpec = ((TextRun) this.style).paintStyle;
        if (fontSpec != null) {
            paint = fontSpec.apply(PageRenderer.fontSpec, paint);
        }
        return paint;
    }

    @Override
    public final float getWidth() {
        return this.scale;
    }

    /**
     * Gives the offset of the span's end when atEnd is true, otherwise of the text before start.
     * The run text up to that index is counted by length for a hidden element and by
     * textSource.findPage otherwise, then region.offset is added.
     */
    @Override
    public final int getCharCount(boolean atEnd, TextSource textSource) {
        String text;
        TextRun textRun = (TextRun) this.style;
        int count;
        if (atEnd) {
            text = textRun.substringText(0, this.end, false);
            count = textRun.element.isHidden() ? text.length() : textSource.findPage(text);
            return count + textRun.region.offset;
        }
        text = textRun.substringText(0, this.start - 1, false);
        count = textRun.element.isHidden() ? text.length() : textSource.findPage(text);
        return count + textRun.region.offset;
    }

    @Override
    public final Highlight measure(Paint paint, Rect rect, TextSource textSource) {
        Highlight highlight = new Highlight();
        highlight.bounds.setChapter(true, ((TextRun) this.style).region.chapter);
        highlight.bounds.setElement(true, ((TextRun) this.style).region.line);
        highlight.bounds.setChapter(false, ((TextRun) this.style).region.chapter);
        highlight.bounds.setElement(false, ((TextRun) this.style).region.line);
        float startX = this.left;
        float startY = this.top;
        paint = resolvePaint(paint);
        new StringBuilder();
        // Shifts the rectangle's edges into span-local x, so 0 is the span's left side.
        int leftBound = (int) (((float) rect.left) - this.left);
        int rightBound = (int) (((float) rect.right) - this.left);
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // ascent is negative, so this is the top plus the full text height.
        float bottom = startY + (float) (fontMetricsInt.descent - fontMetricsInt.ascent);
        TextRun textRun = (TextRun) this.style;
        String substringText = textRun.substringText(this.start, this.end, true);
        // An empty span has nothing to select.
        if (substringText == null || substringText.length() <= 0) {
            return null;
        }
        float[] widths = new float[substringText.length()];
        substringText.length();
        paint.getTextWidths(substringText, widths);
        float gap = 0.0f;
        if (this.justified) {
            // spread the extra width evenly between the characters
            gap = (this.scale - paint.measureText(substringText)) / ((float) (widths.length - 1));
        }
        // first character whose right edge passes the left side of the rect
        float pos = widths[0];
        // With all widths 10, gap 0 and leftBound 25, the loop exits with the edge at 30 and i at
        // 3, so first is 2, the character spanning 20 to 30. A rectangle past the end leaves first
        // at the last index.
        int i = 1;
        int length = substringText.length();
        for (; i < length && !(pos > (float) leftBound); i++) {
            pos = pos + gap + widths[i];
        }
        int first = i - 1;
        substringText.charAt(first);
        // first character whose right edge reaches the right side of the rect
        pos = widths[0];
        i = 1;
        length = substringText.length();
        // With rightBound 45, the same widths give last 4, the character spanning 40 to 50.
        for (; i < length && !(pos >= (float) rightBound); i++) {
            pos = pos + gap + widths[i];
        }
        int last = i - 1;
        substringText.charAt(last);
        highlight.text = ((TextRun) this.style).substringText(this.start + first, this.start + last, true);
        int index = 1;
        float right;
        // Sums widths and gaps to put startX at the left edge of character first and right at the
        // right edge of character last. For example, first 2, last 4, widths 10 and gap 0 give
        // left+20 and left+50.
        if (first > 0) {
            right = startX + widths[0];
            for (index = 1; index < first; index++) {
                right = widths[index] + (right + gap);
            }
            startX = right + gap;
        } else {
            right = widths[0] + startX;
        }
        for (; index <= last; index++) {
            right = right + gap + widths[index];
        }
        Point point = new Point((int) startX, (int) startY);
        Point point2 = new Point((int) right, (int) bottom);
        highlight.range.start = point;
        highlight.range.end = point2;
        // Start and end offsets use the run text up to the run indexes that textRun.skipChars
        // gives for first and last, counted by findPage and shifted by region.offset.
        String before = textRun.substringText(0, textRun.skipChars(this.start, first), false);
        LineBounds lineBounds = highlight.bounds;
        int baseOffset = textRun.region.offset;
        lineBounds.setOffset(true, textSource.findPage(before) + baseOffset);
        String through = textRun.substringText(0, textRun.skipChars(this.start, last), false);
        highlight.bounds.setOffset(false, textRun.region.offset + textSource.findPage(through));
        return highlight;
    }

    /**
     * Selects the first unbroken group of characters whose offsets fall inside lineBounds, and
     * returns null when none do.
     */
    @Override
    public final Highlight measure(Paint paint, LineBounds lineBounds, TextSource textSource) {
        float gap;
        Highlight highlight = new Highlight();
        highlight.bounds.setChapter(true, ((TextRun) this.style).region.chapter);
        highlight.bounds.setElement(true, ((TextRun) this.style).region.line);
        highlight.bounds.setChapter(false, ((TextRun) this.style).region.chapter);
        highlight.bounds.setElement(false, ((TextRun) this.style).region.line);
        float startX = this.left;
        float startY = this.top;
        paint = resolvePaint(paint);
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float bottom = startY + (float) (fontMetricsInt.descent - fontMetricsInt.ascent);
        String substringText = ((TextRun) this.style).substringText(this.start, this.end, false);
        float[] widths = new float[substringText.length()];
        int first = -1;
        int last = -1;
        paint.getTextWidths(substringText, widths);
        if (this.justified) {
            gap = (this.scale - paint.measureText(substringText)) / ((float) (widths.length - 1));
        } else {
            gap = 0.0f;
        }
        // Walks offsets starting from getCharCount(false), the offset before the span.
        ChapterLocation chapterLocation = new ChapterLocation();
        chapterLocation.chapter = ((TextRun) this.style).region.chapter;
        chapterLocation.line = ((TextRun) this.style).region.line;
        chapterLocation.offset = getCharCount(false, textSource);
        int length = substringText.length();
        for (int i = 0; i < length; i++) {
            String character = String.valueOf(substringText.charAt(i));
            // Each character's count is added before the test, so the offset tested for character
            // i already includes character i.
            chapterLocation.offset = textSource.findPage(character) + chapterLocation.offset;
            boolean inside = lineBounds.contains(chapterLocation);
            if (first == -1 && inside) {
                last = i;
                first = i;
            } else if (inside) {
                last = i;
            } else if (first != -1) {
                // The first character outside the range after a match ends the scan, so a later
                // second match is ignored.
                break;
            }
        }
        if (first < 0) {
            return null;
        }
        highlight.text = ((TextRun) this.style).substringText(this.start + first, this.start + last, true);
        int index;
        float right;
        if (first > 0) {
            right = startX + widths[0];
            for (index = 1; index < first; index++) {
                right = widths[index] + (right + gap);
            }
            startX = right + gap;
        } else {
            right = widths[0] + startX;
            index = 1;
        }
        for (; index <= last; index++) {
            right = right + gap + widths[index];
        }
        Point point = new Point((int) startX, (int) startY);
        Point point2 = new Point((int) right, (int) bottom);
        highlight.range.start = point;
        highlight.range.end = point2;
        // The highlight keeps the caller's LineBounds object in place of the one filled in above.
        highlight.bounds = lineBounds;
        return highlight;
    }

    /**
     * Widens the span by delta and switches to spread drawing. If the width was the natural text
     * width, delta 10 over 6 characters adds 2 between each pair.
     */
    @Override
    public final void onScaleChanged(float delta) {
        this.scale += delta;
        this.justified = true;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, float x, float y) {
        paint = resolvePaint(paint);
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int ascent = fontMetricsInt.ascent;
        int descent = fontMetricsInt.descent;
        // Underline is drawn as one line across the full span width at y, then turned off on the
        // paint so the text call does not underline a second time.
        if (paint.isUnderlineText()) {
            canvas.drawLine(x, y, x + this.scale, y, paint);
            paint.setUnderlineText(false);
        }
        TextRun textRun = (TextRun) this.style;
        // y is the bottom of the line, and the text baseline sits descent above it.
        if (!this.justified) {
            textRun.drawText(canvas, paint, x, y - ((float) descent), this.start, this.end);
        } else {
            textRun.drawJustifiedText(canvas, paint, x, y - ((float) descent), this.start, this.end, this.scale);
        }
        // Saves the top of the line box and the left edge for the measure methods.
        this.top = (ascent + y) - descent;
        this.left = x;
    }

    @Override
    public final boolean isSplittable() {
        return false;
    }

    /**
     * Height is kept in the inherited baseline field, which setHeight writes.
     */
    @Override
    public final float getHeight() {
        return this.baseline;
    }

    public final void setHeight(float height) {
        this.baseline = height;
    }

    /**
     * Ends the line when the run's element is a spacer, for example a ParagraphElement with a link
     * label.
     */
    @Override
    public final boolean isLastInLine() {
        return this.style.element.isSpacer();
    }

    public final void setWidth(float width) {
        this.scale = width;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final boolean isBreakable() {
        return false;
    }

    @Override
    public final boolean isMergeable() {
        return false;
    }

    /**
     * The link text is the span's own characters.
     */
    @Override
    public final String getLink() {
        return ((TextRun) this.style).substringText(this.start, this.end, true);
    }

    @Override
    public final Alignment getAlign() {
        return this.style.element.getAlign();
    }
}
