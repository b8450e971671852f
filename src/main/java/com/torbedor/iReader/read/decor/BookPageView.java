/*
 * Renders a reading page as a two-column spread on top of PageRenderer. It paints a background
 * image or colour, a shadow strip in each side margin, the page content translated by the top and
 * left margins, and a spine ornament near the horizontal centre. drawLines is the layout core:
 * starting at the layer's start index, it fills a left column up to half of getTextHeight from the
 * shared line builder, continues into a right column, and stretches spacing to fill each column.
 * It then draws decorations and line items and records bounds, tokens and a reading cursor on the
 * layer. The surface methods lock a SurfaceHolder canvas, paint the same background-and-shadow
 * frame around different middles, and unlock and post in a finally block whenever a canvas was
 * obtained. All geometry comes from pageStyle and pageWidth/pageHeight, so a style must be set
 * before resize or any drawing.
 */
package com.torbedor.iReader.read.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.draw.PageDrawable;
import com.torbedor.iReader.read.Core.Class.PageHeaderFooterText;
import com.torbedor.iReader.read.Core.Class.RenderArea;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.PageStyle;
import com.torbedor.iReader.read.Core.layout.DecorationPainter;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.LineBuilder;
import com.torbedor.iReader.read.Core.layout.LineOffset;
import com.torbedor.iReader.read.ui.popup.PageOverlay;

import java.util.ArrayList;

public final class BookPageView extends PageRenderer {
    /**
     * Draws header and footer text for drawHighlight; it is created once in the constructor and
     * reused for every call.
     */
    HeaderFooterPainterAlt painter;

    /**
     * Configures the inherited paints; text and label paints are anti-aliased and left-aligned, so
     * the x positions computed in drawLines mark each run's left edge.
     */
    public BookPageView() {
        super.displayMode = 2;
        super.autoWrap = true;
        super.lineBuilder = new LineBuilder();
        super.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        super.textPaint.setLinearText(false);
        super.textPaint.setTextAlign(Paint.Align.LEFT);
        super.shadowPaint = new Paint();
        super.shadowPaint.setColor(0x552E4F51);
        super.highlightPaint = new Paint();
        super.highlightPaint.setColor(0xffffa200);
        super.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        super.labelPaint.setLinearText(false);
        super.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.painter = new HeaderFooterPainterAlt();
    }

    /**
     * Fills the canvas from the origin, so callers draw it before anything else; a background
     * image is loaded on first use and drawn unscaled at (0,0), otherwise the style's background
     * colour covers the canvas.
     */
    private final void drawBackground(Canvas canvas) {
        if(super.pageStyle.hasBackgroundImage()) {
            if(super.backgroundSource == null) {
                super.loadBackground();
            }

            // The key is compared with the style's path by reference, not with equals, so an equal
            // but distinct string counts as a change and the cached bitmap is recycled before
            // being fetched again below.
            boolean sameBackground = this.backgroundKey == super.pageStyle.getBackgroundPath();
            if(!sameBackground) {
                ImageCache.getInstance().getBitmap(super.backgroundSource, "iReader_BG").recycle();
            }

            canvas.drawBitmap(ImageCache.getInstance().getBitmap(super.backgroundSource, "iReader_BG"), 0f, 0f, null);
        }
        else {
            canvas.drawColor(super.pageStyle.getBackgroundColor());
        }
    }

    /**
     * Draws the right-side nine-patch flipped into the left margin, so both margins show the same
     * shadow facing the text.
     */
    private final void drawLeftShadow(Canvas canvas) {
        Bitmap bitmap = ImageCache.getInstance().getBitmap(R.drawable.right_side, null);
        NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        canvas.save();
        // Mirror the right-side shadow horizontally into the left margin
        Matrix m = new Matrix();
        // The matrix maps x to marginLeft - x; with a 30 px margin, x=0 lands at 30 and x=30 at 0.
        // setMatrix replaces any translation the caller applied, which is why save/restore bracket
        // it.
        m.setValues(new float[]{-1, 0, ((float)super.pageStyle.getMarginLeft()), 0, 1, 0, 0, 0, 1});
        canvas.setMatrix(m);
        // Vertically the strip spans marginTop to pageHeight - marginBottom, the same band
        // drawRightShadow uses.
        ninePatch.draw(canvas, new Rect(0, super.pageStyle.getMarginTop(), super.pageStyle.getMarginLeft(), ((int)super.pageHeight) - super.pageStyle.getMarginBottom()));
        canvas.restore();
    }

    /**
     * Draws the shadow unflipped from pageWidth - marginRight to the right edge in the canvas's
     * current coordinates, so callers invoke it outside any margin translation.
     */
    private final void drawRightShadow(Canvas canvas) {
        Bitmap bitmap = ImageCache.getInstance().getBitmap(R.drawable.right_side, null);
        new NinePatch(bitmap, bitmap.getNinePatchChunk(), null).draw(canvas, new Rect(((int)super.pageWidth) - super.pageStyle.getMarginRight(), super.pageStyle.getMarginTop(), ((int)super.pageWidth), ((int)super.pageHeight) - super.pageStyle.getMarginBottom()));
    }

    /**
     * Centres the spine on half of getContentRightEdge, reaching marginRight to the left and
     * marginLeft to the right; e.g. a 1200 px page with 30 px margins gives content 1140, centre
     * 570 and a rect from 540 to 600. Coordinates follow the caller's transform.
     */
    private final void drawBookSpine(Canvas canvas) {
        Bitmap bitmap = ImageCache.getInstance().getBitmap(R.drawable.book_spine, null);
        NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, new Rect((this.getContentRightEdge() / 2) - super.pageStyle.getMarginRight(), super.pageStyle.getMarginTop(), this.getContentRightEdge() / 2 + super.pageStyle.getMarginLeft(), this.getContentHeight() - super.pageStyle.getMarginBottom()));
    }

    /**
     * Height of the content bitmap: the page minus the top and bottom margins, with header, footer
     * and padding kept inside it.
     */
    @Override
    public final int getContentHeight() {
        return ((int)super.pageHeight) - super.pageStyle.getMarginTop() - super.pageStyle.getMarginBottom();
    }

    /**
     * Maps text coordinates to content-bitmap coordinates by adding left padding and, vertically,
     * top padding plus header height; margins are not added, unlike toAbsolutePoint.
     */
    @Override
    public final Point offsetPoint(Point p) {
        Point point = new Point();
        ((Point)point).x = p.x + super.pageStyle.getPaddingLeft();
        ((Point)point).y = p.y + super.pageStyle.getPaddingTop() + this.getHeaderHeight();
        return ((Point)point);
    }

    /**
     * Converts a page point into coordinates relative to the given line by removing the top/left
     * margins and the line's bounds origin; the float result is truncated toward zero.
     */
    @Override
    public final Point toLocalPoint(PageLine line, Point p) {
        Point point = new Point();
        point.x = ((int)(((float)p.x) - ((float)super.pageStyle.getMarginLeft()) - line.bounds.left));
        point.y = ((int)(((float)p.y) - ((float)super.pageStyle.getMarginTop()) - line.bounds.top));
        return point;
    }

    /**
     * Recreates both bitmaps at content size, which depends on pageStyle; e.g. 1200x800 with 30 px
     * side and 20 px top/bottom margins gives two 1140x760 ARGB_8888 bitmaps.
     */
    @Override
    public final void resize(int width, int height, boolean landscape) {
        super.pageWidth = ((float)width);
        super.pageHeight = ((float)height);
        // The isRecycled check avoids recycling a bitmap a second time.
        if(super.backBitmap != null && !super.backBitmap.isRecycled()) {
            super.backBitmap.recycle();
        }

        if(super.frontBitmap != null && !super.frontBitmap.isRecycled()) {
            super.frontBitmap.recycle();
        }

        super.backBitmap = Bitmap.createBitmap(this.getContentRightEdge(), this.getContentHeight(), Bitmap.Config.ARGB_8888);
        super.frontBitmap = Bitmap.createBitmap(this.getContentRightEdge(), this.getContentHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Paints in order: background, left shadow, overlay, page bitmap, then right shadow, so the
     * bitmap covers the overlay wherever it is opaque. A null canvas draws nothing.
     */
    @Override
    public final void drawPage(Bitmap bitmap, Canvas canvas) {
        if(canvas == null) {
            return;
        }

        {
            this.drawBackground(canvas);
            this.drawLeftShadow(canvas);
            canvas.save();
            canvas.translate(((float)super.pageStyle.getMarginLeft()), ((float)super.pageStyle.getMarginTop()));
            if(super.overlay != null) {
                super.overlay.draw(canvas);
            }

            canvas.restore();
            // Drawn after restore, so the margin offset is passed explicitly; the position matches
            // drawPageToSurface, which draws at (0,0) inside the translation.
            canvas.drawBitmap(bitmap, ((float)super.pageStyle.getMarginLeft()), ((float)super.pageStyle.getMarginTop()), null);
            this.drawRightShadow(canvas);
            return;
        }
    }

    /**
     * Same composition as drawPage but on a locked surface canvas; if lockCanvas yields null,
     * nothing is drawn or posted.
     */
    @Override
    public final void drawPageToSurface(Bitmap bitmap, SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas(null);
            if(canvas != null) {
                this.drawBackground(canvas);
                this.drawLeftShadow(canvas);
                canvas.save();
                canvas.translate(((float)super.pageStyle.getMarginLeft()), ((float)super.pageStyle.getMarginTop()));
                if(super.overlay != null) {
                    super.overlay.draw(canvas);
                }

                canvas.drawBitmap(bitmap, 0f, 0f, null);
                canvas.restore();
                this.drawRightShadow(canvas);
            }
        }
        finally {
            // Posting in finally releases the surface even if a draw call throws.
            if(canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public final void drawPopupToSurface(PageOverlay overlay, SurfaceHolder holder) {
    }

    /**
     * Redraws only the two margin shadows, leaving background and content untouched.
     */
    @Override
    public final void drawSides(Canvas canvas) {
        this.drawLeftShadow(canvas);
        this.drawRightShadow(canvas);
    }

    /**
     * Paints an empty spread of background, shadows and spine, with the spine placed inside the
     * margin translation.
     */
    @Override
    public final void drawBackgroundToSurface(SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas(null);
            if(canvas != null) {
                this.drawBackground(canvas);
                this.drawLeftShadow(canvas);
                canvas.save();
                canvas.translate(((float)super.pageStyle.getMarginLeft()), ((float)super.pageStyle.getMarginTop()));
                this.drawBookSpine(canvas);
                canvas.restore();
                this.drawRightShadow(canvas);
            }
        }
        finally {
            if(canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    /**
     * Like drawPageToSurface, but a PageDrawable replaces the overlay and page bitmap and is drawn
     * in margin-translated coordinates.
     */
    @Override
    public final void drawOverlayToSurface(PageDrawable drawable, SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas(null);
            if(canvas != null) {
                this.drawBackground(canvas);
                this.drawLeftShadow(canvas);
                canvas.save();
                canvas.translate(((float)super.pageStyle.getMarginLeft()), ((float)super.pageStyle.getMarginTop()));
                drawable.draw(canvas);
                canvas.restore();
                this.drawRightShadow(canvas);
            }
        }
        finally {
            if(canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    /**
     * save/restore keeps any transform or clip the painter applies from leaking into later
     * drawing.
     */
    @Override
    public final void drawHighlight(PageHeaderFooterText text, Canvas canvas) {
        canvas.save();
        this.painter.drawHeaderFooter(text, canvas, this);
        canvas.restore();
    }

    /**
     * Runs two passes: the first measures with DecorationPainter to find the column break and
     * spare height, and the second positions and draws lines. It writes layer.end, layer.tokens,
     * layer.bounds and layer.cursor.
     */
    @Override
    public final void drawLines(PageLine layer, Canvas canvas, PageLayoutController ctrl) {
        // Reset so they reflect only the lines drawn in this call; each line ORs into them below.
        super.hasCleared = false;
        super.hasDirty = false;
        float usedHeight = 0f;
        boolean firstInColumn = true;
        boolean inSecondColumn = false;
        float firstSpacing = 0f;
        int secondStart = 0;
        // getTextHeight spans two stacked columns, so half is one column; an 800 px page with
        // margins 20/20, padding 10/10 and header and footer 30 each gives 1360 and a column
        // height of 680.
        int halfHeight = this.getTextHeight() / 2;
        int left = super.pageStyle.getPaddingLeft();
        int top = super.pageStyle.getPaddingTop() + this.getHeaderHeight();
        super.pageStyle.getPaddingBottom();
        this.getFooterHeight();
        // Right-column x: textWidth plus the terms getTextWidth subtracts, which equals half the
        // page width; a 1200 px page with padding 10, gutter 20 and margins 30/30 gives width 510
        // and offset 600.
        int columnOffset = this.getTextWidth() + super.pageStyle.getGutter() + super.pageStyle.getMarginLeft() + super.pageStyle.getMarginRight() + super.pageStyle.getPaddingLeft();
        ArrayList lineList = super.lineBuilder.lines;
        DecorationPainter painter = new DecorationPainter(ctrl.textSource.getRenderer(), this.getTextWidth());
        int end = layer.start;
        int size = super.lineBuilder.lines.size();
        float secondSpacing;

        // Measure pass: find where the left column ends and the extra spacing for each column
        while(true) {
            // Running out of lines leaves the right column unstretched.
            if(end >= size) {
                secondSpacing = 0f;
                break;
            }

            Line line = ((Line)lineList.get(end));
            // Null entries add no height but still advance end.
            if(line != null) {
                float edge = this.getLineTop(line, firstInColumn);
                float height = painter.measureHeight(line);
                float needed = usedHeight + edge + height;
                if(!inSecondColumn && needed > halfHeight) {
                    firstSpacing = end > layer.start + 1 ? (((float)halfHeight) - usedHeight) / ((float)(end - layer.start - 1)) : firstSpacing;
                    firstInColumn = true;
                    usedHeight = 0f;
                    int previous = end - 1;
                    painter.layoutSpacing(lineList, layer.start, end);
                    painter.clear();
                    secondStart = end;
                    // Stepping end back lets the ++end below re-measure the overflowing line as
                    // the right column's first line, with firstInColumn true.
                    end = previous;
                    inSecondColumn = true;
                }
                else {
                    // When the right column is full, spare height is divided by its line count,
                    // and end stays one past the last line that fits, bounding the layout pass.
                    if(needed > halfHeight) {
                        if(end > secondStart) {
                            secondSpacing = (((float)halfHeight) - usedHeight) / ((float)(end - secondStart));
                        }
                        else {
                            secondSpacing = 0f;
                        }

                        painter.layoutSpacing(lineList, secondStart, end);
                        break;
                    }

                    usedHeight = edge + height + usedHeight;
                    firstInColumn = false;
                }
            }

            ++end;
        }

        // Spacing above 8 px is dropped to 0, so a column with much free height keeps natural
        // spacing instead of wide gaps.
        float firstExtra = firstSpacing > 8.0F ? 0.0F : firstSpacing;
        float secondExtra = secondSpacing > 8.0F ? 0.0F : secondSpacing;
        float columnX = 0f;
        boolean splitColumns = false;
        boolean startOfColumn = true;
        boolean secondColumn = false;
        painter.clear();
        canvas.save();
        canvas.translate(((float)left), ((float)top));
        layer.tokens.clear();

        // Layout pass: position each line in the left column, then in the right one
        int pos = layer.start;
        float columnY = 0f;
        for(; pos < end; ++pos) {
            Line line = ((Line)lineList.get(pos));
            line.reset();
            float lineX = columnX + this.getLineStart(line);
            float edge = this.getLineTop(line, startOfColumn);
            float marginTop = line.marginTop;
            float marginBottom = line.marginBottom;
            float bottom = columnY + edge + marginTop + marginBottom;
            // On the first overflow, pos is decremented so the same line is retried at the top of
            // the right column, shifted right by columnOffset.
            if(!secondColumn && bottom > halfHeight) {
                secondColumn = true;
                startOfColumn = true;
                --pos;
                splitColumns = true;
                columnY = 0f;
                columnX = (float)columnOffset;
            }
            else {
                // Overflow in the right column ends the page, leaving layer.end at the last placed
                // line.
                if(bottom > halfHeight) {
                    break;
                }

                // layer.end is inclusive: it is the index of the last line placed, which the end
                // cursor reads below.
                layer.end = pos;
                columnY += edge + marginTop + marginBottom;
                float lineY;
                if(secondColumn) {
                    // Extra spacing accumulates per line: the nth line of a column moves down by n
                    // times the extra, so with 4 px the fifth line (n=4) sits 16 px lower and the
                    // left column fills its height.
                    lineY = ((float)(pos - secondStart)) * secondExtra + columnY;
                }
                else {
                    lineY = ((float)(pos - layer.start)) * firstExtra + columnY;
                }

                line.setPosition(lineX, lineY - marginBottom);
                columnX = !secondColumn ? 0f : ((float)columnOffset);
                // Records each placed line with its y shifted up by its baseline and marginBottom,
                // in padding-translated coordinates.
                layer.tokens.add(new LineOffset(line, lineY - line.baseline - marginBottom));
                startOfColumn = false;
            }
        }

        // Decorations are drawn per column, with the right column offset by columnOffset and split
        // at secondStart from the measure pass.
        if(secondColumn) {
            painter.drawLines(canvas, lineList, layer.start, secondStart, 0);
            painter.drawLines(canvas, lineList, secondStart, end, columnOffset);
        }
        else {
            painter.drawLines(canvas, lineList, layer.start, end, 0);
        }

        // Line items are drawn after all decorations, so text sits on top of them.
        for(int index = layer.start; index < end; ++index) {
            Line line = ((Line)lineList.get(index));
            line.drawItems(canvas, super.textPaint);
            super.hasCleared |= line.cleared;
            super.hasDirty |= line.dirty;
        }

        canvas.restore();
        // Drawn after restore, so the spine uses the caller's transform rather than the padding
        // translation.
        this.drawBookSpine(canvas);
        if(layer.bounds == null) {
            layer.bounds = new RenderArea();
        }

        // Bounds span both columns, from the left padding to the right column's far edge, and one
        // column height down from top.
        layer.bounds.top = splitColumns ? (float)(top + 0) : ((float)top);
        layer.bounds.left = ((float)left);
        layer.bounds.right = ((float)(left + columnOffset + this.getTextWidth()));
        layer.bounds.bottom = layer.bounds.top + ((float)(this.getTextHeight() / 2)) - 0f;
        Line firstLine = ((Line)lineList.get(layer.start));
        Line lastLine = ((Line)lineList.get(layer.end));
        // If either boundary line is null, the cursor keeps its previous values, although the
        // bounds are already updated.
        if(firstLine == null || lastLine == null) {
            return;
        }

        {
            // Start values come from the first line's leading edge and end values from the line at
            // layer.end; chapter, element and character offset are each set for both ends.
            layer.cursor.setChapter(true, firstLine.edgeStart(false));
            layer.cursor.setChapter(false, lastLine.edgeStart(true));
            layer.cursor.setElement(true, firstLine.edgeEnd(false));
            layer.cursor.setElement(false, lastLine.edgeEnd(true));
            layer.cursor.setOffset(true, firstLine.getEdgeCharCount(false, ctrl.textSource));
            layer.cursor.setOffset(false, lastLine.getEdgeCharCount(true, ctrl.textSource));
        }
    }

    /**
     * applyStyle runs after the assignment, so it works on the new style.
     */
    @Override
    public final void setPageStyle(PageStyle style) {
        super.pageStyle = style;
        this.applyStyle();
    }

    /**
     * Adds margins, padding and header height to go from text coordinates to page coordinates;
     * offsetPoint omits the margins.
     */
    @Override
    public final Point toAbsolutePoint(Point point) {
        Point result = new Point();
        result.x = point.x + super.pageStyle.getMarginLeft() + super.pageStyle.getPaddingLeft();
        result.set(result.x, point.y + super.pageStyle.getMarginTop() + super.pageStyle.getPaddingTop() + this.getHeaderHeight());
        return result;
    }

    /**
     * Header and footer share one height from the style and take no space when disabled.
     */
    @Override
    public final int getHeaderHeight() {
        return super.pageStyle.hasHeader()?super.pageStyle.getHeaderFooterHeight():0;
    }

    @Override
    public final int getFooterHeight() {
        return super.pageStyle.hasFooter()?super.pageStyle.getHeaderFooterHeight():0;
    }

    @Override
    public final int getContentTop() {
        return super.pageStyle.getMarginTop();
    }

    /**
     * Bottom of the area above the footer, in page coordinates.
     */
    @Override
    public final int getContentBottom() {
        return ((int)super.pageHeight) - super.pageStyle.getMarginBottom() - this.getFooterHeight();
    }

    /**
     * Spans the content horizontally from marginLeft to pageWidth - marginRight, but starts at y =
     * 0 and is only getContentHeight tall.
     */
    @Override
    public final RectF getVisibleRect() {
        return new RectF(((float)super.pageStyle.getMarginLeft()), 0f, ((float)(super.pageStyle.getMarginLeft() + this.getContentRightEdge())), ((float)this.getContentHeight()));
    }

    @Override
    public final RectF getTextRect() {
        return new RectF(0f, 0f, 0f, 0f);
    }

    @Override
    public final int getPageWidth() {
        return ((int)super.pageWidth);
    }

    @Override
    public final int getPageHeight() {
        return ((int)super.pageHeight);
    }

    /**
     * Top of the first text line in page coordinates: top margin, then header, then padding.
     */
    @Override
    public final int getTextTop() {
        return super.pageStyle.getMarginTop() + this.getHeaderHeight() + super.pageStyle.getPaddingTop();
    }

    @Override
    public final int getTextBottom() {
        return ((int)super.pageHeight) - super.pageStyle.getMarginBottom() - this.getFooterHeight() - super.pageStyle.getPaddingBottom();
    }

    @Override
    public final int getTextLeft() {
        return super.pageStyle.getPaddingLeft();
    }

    /**
     * Measured from the page's left edge, with both margins and the gutter removed.
     */
    @Override
    public final int getTextRight() {
        return ((int)super.pageWidth) - super.pageStyle.getMarginRight() - super.pageStyle.getGutter() - super.pageStyle.getMarginLeft();
    }

    /**
     * Width of one column: half the page, truncated to int, minus left padding, gutter and both
     * margins.
     */
    @Override
    public final int getTextWidth() {
        return (((int)(super.pageWidth / 2f)) - super.pageStyle.getPaddingLeft()) - super.pageStyle.getGutter() - super.pageStyle.getMarginLeft() - super.pageStyle.getMarginRight();
    }

    /**
     * Twice the single-column text height, with every vertical inset doubled; drawLines halves it
     * back.
     */
    @Override
    public final int getTextHeight() {
        return ((((((((int)(super.pageHeight * 2f)) - super.pageStyle.getPaddingTop() * 2 - super.pageStyle.getPaddingBottom() * 2) - super.pageStyle.getMarginTop() * 2) - super.pageStyle.getMarginBottom() * 2) - this.getHeaderHeight() * 2) - this.getFooterHeight() * 2));
    }

    /**
     * Width of the content bitmap: the page width without the side margins; the spine is centred
     * on half of this.
     */
    @Override
    public final int getContentRightEdge() {
        return ((int)super.pageWidth) - super.pageStyle.getMarginLeft() - super.pageStyle.getMarginRight();
    }
}
