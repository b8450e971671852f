/*
 * Base for laying out text into lines and drawing pages, with paints, bitmaps, the font spec and
 * the cached character height held statically and so shared by every renderer. applyStyle applies
 * the page style to the shared textPaint and derives the em width, character height and paragraph
 * and line spacing, which the line geometry methods then use. The highlight and underline methods
 * walk a line's TextPieces, draw a box or a bar for each piece that measures a hit, and merge the
 * hits into one Highlight. findPieceAt picks a line of a PageLine and then the piece whose box
 * holds a point. The layout cursor fields are written by LineBuilder and the elements during
 * layout.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.FontSpec;
import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.draw.PageDrawable;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.LineBuilder;
import com.torbedor.iReader.read.Core.layout.LineOffset;
import com.torbedor.iReader.read.Core.layout.TextPiece;

import java.util.List;

/**
 * A PageRenderer knows how to layout text and draw itself to a canvas
 */
public abstract class PageRenderer implements PageLayout {

    /**
     * Static, so every renderer shares one font spec.
     */
    public static FontSpec fontSpec = new FontSpec();

    /**
     * textPaint must be assigned before applyStyle or getCharHeight, which both use it directly.
     */
    public static Paint textPaint;
    public static Paint borderPaint;
    public static Paint highlightPaint;
    public static Paint underlinePaint;

    /**
     * Created lazily by getPicture and shared by all renderers.
     */
    protected static Picture picture;

    /**
     * Static page bitmaps shared by all renderers; clearBitmaps drops both references.
     */
    protected static Bitmap backBitmap;
    protected static Bitmap frontBitmap;

    /**
     * Replaced on each loadBackground call.
     */
    protected com.torbedor.iReader.app.Background backgroundSource;
    /** The background path the cached background bitmap was built from. */
    protected String backgroundKey;

    /* Dimensions */
    public float scrollX;
    public float scrollY;

    public float pageWidth;
    public float pageHeight;

    public float baseOffset;

    /**
     * Width of one CJK character times the style's indent scale; used as the first-line hanging
     * indent.
     */
    public float emWidth;

    /**
     * Both are derived in applyStyle from the character height and the style's scales.
     */
    protected float paragraphSpacing;
    protected float lineSpacing;

    /**
     * Half of the character height computed in applyStyle.
     */
    protected float halfLineHeight;

    /**
     * Static and -1 while stale: applyStyle resets it so the next getCharHeight re-measures with
     * the new text size.
     */
    private static int cachedCharHeight = -1;

    /* State */
    public boolean layoutDirty;
    /**
     * reset clears needsRedraw, layoutDirty and inverted and sets ready.
     */
    public boolean needsRedraw;
    public boolean ready;
    public boolean inverted;

    /** 1: one page, 2: two columns (the text height then holds both). */
    public int displayMode = 1;
    public boolean renderEnabled;
    public boolean autoWrap;
    /** Set: a line's top spacing is moved below its text. */
    public boolean spacingMode;
    /** Free height is spread between the lines of a page only up to this much per line. */
    public float maxLineSpacing = 8;
    public boolean keepBlankLines;
    public boolean hasCleared;
    public boolean hasDirty;
    protected PageDrawable overlay;
    protected Paint labelPaint;
    protected Paint shadowPaint;

    /* Layout cursor, kept by LineBuilder and the elements while they lay out lines */
    public boolean atLineStart;
    public boolean allowBreak;
    public float cursorX;
    public float cursorY;
    /** Element index of the last paragraph started, and of the last one with top spacing; -1: none. */
    public int lastLineIndex = -1;
    public int indentedLineIndex = -1;
    public boolean chapterChanged;

    /* Font Properties */
    protected PageStyle pageStyle = new PageStyle();
    protected String fontName;

    public Paint.FontMetricsInt fontMetrics;

    public static Picture getPicture() {
        if (picture == null)
            picture = new Picture();
        return picture;
    }

    /**
     * Holds the laid-out lines that findLineAt indexes; release replaces it with an empty builder.
     */
    public LineBuilder lineBuilder;
    /**
     * -1 means no selection; reset restores both.
     */
    public int selStart = -1;
    public int selEnd = -1;

    /**
     * A line whose left is -1 gets the same computed start as getLineStart; any other value is
     * used as it stands.
     */
    private float getLeftOffset(Line line)
    {
        float offset = 0;

        if (line.getLeft() == -1)
        {
            Alignment alignment = line.getAlign();
            float min = line.getRemainingSpace(getTextWidth(), emWidth, alignment);
            // Full-width lines are indented one em unless the alignment says no indent or right.
            float hangingIndent = line.fullWidth
                            && !alignment.isNoIndent()
                            && !alignment.isRight()
                                            ? emWidth
                                            : 0;

            float indent = 0;
            if (alignment.isCenter()) indent -= hangingIndent;
            // Example: space 300, content 200: centred gives 50 minus the hanging indent (the
            // hanging indent is added back below, so a centred line is not indented), right gives
            // 100.
            float whitespace = min - line.getContentWidth();
            if (alignment.isCenter()) indent += whitespace / 2;
            if (alignment.isRight()) indent += whitespace;
            offset = hangingIndent + line.getTotalHeight() + indent;
        } else
        {
            offset = line.getLeft();
        }

        return offset;
    }

    private Line findLineAt(PageLine pageLine, Point point)
    {

        // Walks lines pageLine.start..end inclusive, pairing each with the LineOffset at the same
        // position in pageLine.tokens.
        List<Line> lines = lineBuilder.lines;
        int x = point.x;
        int y = point.y;
        // This int from getPageWidth hides the float pageWidth field inside the method.
        int pageWidth = getPageWidth();
        Line line = null;
        try
        {
            int idx = 0;
            for (int i = pageLine.start; i <= pageLine.end; i++, idx++)
            {
                line = lines.get(i);

                if (line != null)
                {
                    float top = ((LineOffset) pageLine.tokens.get(idx)).offset;

                    float left = line.getLeft();
                    float right;

                    // When a line's left lies beyond the page width, its right edge is taken as
                    // pageWidth + left.
                    if (left > pageWidth)
                        right = pageWidth + left;
                    else
                        right = pageWidth;

                    // Lines are tested in order, so the first line whose offset is greater than y
                    // and whose horizontal range holds x is returned.
                    if (y < top)
                    {
                        if (x >= left && x <= right)
                        {
                            return line;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computes the x offset at which the line's content starts, taking the
     * alignment and the first-line indent into account
     * @param line the line to calculate the start for
     */
    public final float getLineStart(Line line) {
        // Same computation as the -1 branch of getLeftOffset; an explicit left set on the line is
        // ignored here.
        Alignment alignment = line.getAlign();
        float min = line.getRemainingSpace(getTextWidth(), emWidth, alignment);
        float hangingIndent = line.fullWidth
                        && !alignment.isNoIndent()
                        && !alignment.isRight()
                                        ? emWidth
                                        : 0f;

        float indent = 0f;
        if(alignment.isCenter()) indent -= hangingIndent;
        float whitespace = min - line.getContentWidth();
        if (alignment.isCenter()) indent += whitespace / 2;
        if (alignment.isRight()) indent += whitespace;
        float left = hangingIndent + line.getTotalHeight() + indent;

        return left;
    }

    /**
     * Returns the top of a line taking into account it's line spacing and paragraph spacing
     * @param line the line to calculate the top for
     * @param firstLine if it is the first line
     * @return Returns the top
     */
    public final float getLineTop(Line line, boolean firstLine)
    {
        float lineSpacing = this.lineSpacing;
        float paragraphSpacing = this.paragraphSpacing;
        // A line whose first piece is underlined uses that piece's own line spacing.
        if(line.firstPiece != null && line.firstPiece.style.isUnderlined()) {
            lineSpacing = line.firstPiece.getLineSpacing();
        }

        // The line's content height plus the paragraph spacing as the line resolves it.
        float top = line.getContentHeight() + line.resolveWidth(paragraphSpacing);
        // Line spacing is added only for a full-width line that is not first on the page and
        // already has a positive top.
        if(line.fullWidth && !firstLine && top > 0)
            top += lineSpacing;

        return top;
    }

    /**
     * Gets font height
     * @param textPaint the text paint
     * @return Returns the text height in pixels
     */
    public final int getFontHeight(Paint textPaint) {
        // Also overwrites the fontMetrics field. Example: ascent -30, descent 8 gives 38.
        fontMetrics = textPaint.getFontMetricsInt();
        int fontHeight = fontMetrics.descent - fontMetrics.ascent;
        return fontHeight;
    }

    /**
     * side 0 selects from x1 to the line's end, side 1 from the line's start to x2, any other
     * value from x1 to x2; the target rect has zero height, so only its horizontal extent carries
     * the range.
     */
    public final Highlight highlightRange(Canvas canvas, Line line, int x1, int x2, int side, TextSource source) {
        Highlight h = null;
        Rect targetBounds = null;
        if (line != null)
        {
            int height = line.fullWidth ? (int)line.getContentWidth() - (int)emWidth : (int)line.getContentWidth();
        	int left = (int) getLeftOffset(line);
            int left2 = (int)(left + line.getContentWidth());
            if(side == 0) {
                targetBounds = new Rect(x1, 0, left2, 0);
            } else if(side == 1) {
                targetBounds = new Rect(left, 0, x2, 0);
            } else {
                targetBounds = new Rect(x1, 0, x2, 0);
            }

            for(int i = 0; i < line.children.size(); i++) {
                TextPiece item = (TextPiece) line.children.get(i);
                Highlight hlt = item.measure(PageRenderer.textPaint, targetBounds, source);
                if(hlt != null) {
                    // The drawn box spans the points offsetPoint returns for the hit's start and
                    // end.
                    Point p1 = offsetPoint(hlt.range.start);
                    Point p2 = offsetPoint(hlt.range.end);
                    canvas.drawRect(new RectF(p1.x, p1.y, p2.x, p2.y), highlightPaint);
                    // The first hit sets the start and both bounds; each later hit extends the
                    // end, the text and the end bound, so pieces are merged in the order they
                    // appear in the line.
                    if(h == null) {
                        h = new Highlight();
                        h.range.start = hlt.range.start;
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(true, hlt.bounds.getLocation(true));
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    } else {
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    }
                }
            }
        }
        return h;
    }

    public final Highlight highlightBounds(Canvas canvas, Line line, LineBounds bounds, TextSource source)
    {
        // Same merging as highlightRange, but pieces are tested against the given bounds with
        // the LineBounds measure instead of a horizontal range.
        Highlight h = null;

        if (line != null)
            for (int i = 0; i < line.children.size(); i++)
            {
                TextPiece item = (TextPiece) line.children.get(i);
                // Each piece is measured against the given LineBounds instead of a horizontal
                // range.
                Highlight hlt = item.measure(PageRenderer.textPaint, bounds, source);
                if (hlt != null)
                {
                    Point p1 = offsetPoint(hlt.range.start);
                    Point p2 = offsetPoint(hlt.range.end);
                    canvas.drawRect(new RectF(p1.x, p1.y, p2.x, p2.y), highlightPaint);
                    if (h == null)
                    {
                        h = new Highlight();
                        h.range.start = hlt.range.start;
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(true, hlt.bounds.getLocation(true));
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    } else
                    {
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    }
                }
            }
        return h;
    }

    public final Highlight underlineBounds(Canvas canvas, Line line, LineBounds bounds, TextSource source, Paint underlinePaint)
    {
        Highlight h = null;

        if (line != null)
            for (int i = 0; i < line.children.size(); i++)
            {
                TextPiece item = (TextPiece) line.children.get(i);
                Highlight hlt = item.measure(PageRenderer.textPaint, bounds, source);
                if (hlt != null)
                {
                    Point p1 = offsetPoint(hlt.range.start);
                    Point p2 = offsetPoint(hlt.range.end);
                    // The bar uses the start x, the end x and the end point's y only.
                    canvas.drawRect(new RectF(p1.x, p2.y, p2.x, p2.y + 3), underlinePaint);
                    if (h == null)
                    {
                        h = new Highlight();
                        h.range.start = hlt.range.start;
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(true, hlt.bounds.getLocation(true));
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    } else
                    {
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    }
                }
            }
        return h;
    }

    public final Highlight highlightLine(Canvas canvas, Line line, TextSource source) {
        // Targets the whole line, from its left offset to that plus its content width.
        Highlight h = null;

        if (line != null)
        {
        	int left = (int) getLeftOffset(line);
            int left2 = (int)(left + line.getContentWidth());
            Rect targetBounds = new Rect(left, 0, left2, 0);

            for(int i = 0; i < line.children.size(); i++) {
                TextPiece item = (TextPiece) line.children.get(i);
                Highlight hlt = item.measure(PageRenderer.textPaint, targetBounds, source);
                if(hlt != null) {
                    Point p1 = offsetPoint(hlt.range.start);
                    Point p2 = offsetPoint(hlt.range.end);
                    canvas.drawRect(new RectF(p1.x, p1.y, p2.x, p2.y), highlightPaint);
                    if(h == null) {
                        h = new Highlight();
                        h.range.start = hlt.range.start;
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(true, hlt.bounds.getLocation(true));
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    } else {
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    }
                }
            }
        }
        return h;
    }

    public final Highlight underlineLine(Canvas canvas, Line line, TextSource source, Paint underlinePaint) {
        // Whole-line target as in highlightLine, drawn as 3-pixel bars like underlineBounds.
        Highlight h = null;

        if (line != null)
        {
        	int left = (int) getLeftOffset(line);
            int left2 = (int)(left + line.getContentWidth());
            Rect targetBounds = new Rect(left, 0, left2, 0);

            for(int i = 0; i < line.children.size(); i++) {
                TextPiece item = (TextPiece) line.children.get(i);
                Highlight hlt = item.measure(PageRenderer.textPaint, targetBounds, source);
                if(hlt != null) {
                    Point p1 = offsetPoint(hlt.range.start);
                    Point p2 = offsetPoint(hlt.range.end);
                    canvas.drawRect(new RectF(p1.x, p2.y, p2.x, p2.y + 3), underlinePaint);
                    if(h == null) {
                        h = new Highlight();
                        h.range.start = hlt.range.start;
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(true, hlt.bounds.getLocation(true));
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    } else {
                        h.range.end = hlt.range.end;
                        h.text += hlt.text;
                        h.bounds.setLocation(false, hlt.bounds.getLocation(false));
                    }
                }
            }
        }
        return h;
    }

    /**
     * Gets the character height for the current font
     * @return Returns the char height as usual
     */
    public final int getCharHeight() {
        if(PageRenderer.cachedCharHeight == -1) {
            fontMetrics = PageRenderer.textPaint.getFontMetricsInt();
            PageRenderer.cachedCharHeight = fontMetrics.descent - fontMetrics.ascent;
        }

        return PageRenderer.cachedCharHeight;
    }

    public final TextPiece findPieceAt(PageLine pageLine, Point p) {
        // Boxes include their top and left edges but not their bottom and right edges.
        int x = p.x;
        int y = p.y;

        // Only the line findLineAt returns is searched; null there gives null.
        Line line = findLineAt(pageLine, p);
        if(line != null) {
            for (int j = 0; j < line.children.size(); j++) {
                TextPiece item = (TextPiece) line.children.get(j);
                if (item != null && y >= item.top && y < item.top + item.getHeight()
                                && x >= item.left && x < item.left + item.getWidth())
                        return item;
            }
        }
        return null;
    }

    public final void reset() {
        // Clears scroll and selection and marks the renderer ready; the laid-out lines are kept.
        scrollX = 0.0F;
        scrollY = 0.0F;
        layoutDirty = false;
        ready = true;
        inverted = false;
        needsRedraw = false;
        selStart = -1;
        selEnd = -1;
    }

    public final float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public final boolean hasStyle() {
        return pageStyle.isEnabled();
    }

    public final int getDisplayMode() {
        return displayMode;
    }

    public static Bitmap getBackBitmap() {
        return backBitmap;
    }

    public static Bitmap getFrontBitmap() {
        return frontBitmap;
    }

    public static void clearBitmaps() {
        backBitmap = null;
        frontBitmap = null;
    }

    public final void applyStyle() {

        Typeface tf = null;

        // With no font name, tf stays null and setTypeface(null) leaves textPaint without a
        // typeface of its own.
        if(pageStyle.getFontName() != null)
        	tf = com.torbedor.iReader.app.TypefaceManager.getInstance().getTypeface(pageStyle.getFontName());

        PageRenderer.textPaint.setTypeface(tf);
        PageRenderer.textPaint.setColor(pageStyle.getTextColor());
        PageRenderer.textPaint.setTextSize(pageStyle.getTextSize());

        fontMetrics = PageRenderer.textPaint.getFontMetricsInt();

        // Example: a 40 px character and an indent scale of 2 give an 80 px em.
        emWidth = PageRenderer.textPaint.measureText("我") * pageStyle.getIndentScale();
        PageRenderer.cachedCharHeight = -1;

        int fontHeight = getCharHeight();

        // Example: char height 38 and a scale of 0.5 give 19 px.
        paragraphSpacing = fontHeight * pageStyle.getParagraphSpacingScale();
        lineSpacing = fontHeight * pageStyle.getLineSpacingScale();
        halfLineHeight =fontHeight * 0.5f;
    }

    public final void loadBackground() {
        // Each call builds a new Background around a new PageBackground for this renderer.
        backgroundSource = new com.torbedor.iReader.app.Background(new PageBackground(this));
    }

    /** Starts layout at a chapter's beginning: no paragraph of it has been started yet. */
    public final void beginChapter() {
        lastLineIndex = -1;
        indentedLineIndex = -1;
    }

    /** Drops the laid-out lines. */
    public final void release() {
        lineBuilder = new LineBuilder();
    }

    /** Pixels per em: the sizes in the book's styles are in ems. */
    public final float getScale() {
        return pageStyle.getTextSize();
    }

    /** Height kept free beside an image so that it fits on a page with its spacing. */
    public final int getReservedHeight() {
        // Example: paragraph spacing 19 and line spacing 11.4 give 30 after truncation.
        return (int) (paragraphSpacing + lineSpacing);
    }

    public final boolean keepsBlankLines() {
        return keepBlankLines;
    }

}
