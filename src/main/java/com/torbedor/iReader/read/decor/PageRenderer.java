/*
 * Lays out and paints a reading page. Geometry getters derive the borders, insets, header, footer
 * and text area from the current PageStyle and page size. The draw methods stack the background,
 * nine-patch side strips, an overlay, the page bitmap and the header/footer onto a canvas or a
 * locked SurfaceHolder canvas. drawLines fits lines from lineBuilder into the text height and
 * spreads leftover height as extra line spacing. It then positions and draws those lines and
 * records bounds and cursor edges on the PageLine. pageStyle has to be set through setPageStyle
 * before the getters and draw methods that read it are used.
 */
package com.torbedor.iReader.read.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.torbedor.iReader.read.Core.PageStyle;
import com.torbedor.iReader.read.Core.layout.DecorationPainter;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.LineBuilder;
import com.torbedor.iReader.read.Core.layout.LineOffset;
import com.torbedor.iReader.read.ui.popup.PageOverlay;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public final class PageRenderer extends com.torbedor.iReader.read.Core.PageRenderer {

  HeaderFooterPainter headerFooterPainter;

  /**
   * Builds the text, shadow, highlight and label paints and a header/footer painter. The text and
   * label paints are anti-aliased and left-aligned; the shadow and highlight paints get fixed
   * colors.
   */
  public PageRenderer() {
    renderEnabled = true;

    lineBuilder = new LineBuilder();

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setLinearText(false);
    textPaint.setTextAlign(Paint.Align.LEFT);

    shadowPaint = new Paint();
    shadowPaint.setColor(0x552E4F51);

    highlightPaint = new Paint();
    highlightPaint.setColor(0xFFFFA200);

    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setLinearText(false);
    labelPaint.setTextAlign(Paint.Align.LEFT);

    headerFooterPainter = new HeaderFooterPainter();
  }

  private int getLeftInset() {
    // Both branches return the left padding, so the result does not depend on hasBorder().
    return !pageStyle.hasBorder() ? pageStyle.getPaddingLeft() : pageStyle.getPaddingLeft();
  }

  private int getTopInset() {
    // Returns the bottom margin when there is a border, else 0. getContentHeight,
    // getContentBottom, getTextBottom and the side strips subtract it at the bottom of the page.
    return !pageStyle.hasBorder() ? 0 : pageStyle.getMarginBottom();
  }

  private int getLeftBorder() {
    // The three border getters return the matching margin when the style has a border and 0
    // otherwise. Without a border, the side strips therefore have zero width.
    return !pageStyle.hasBorder() ? 0 : pageStyle.getMarginLeft();
  }

  private int getRightBorder() {
    return !pageStyle.hasBorder() ? 0 : pageStyle.getMarginRight();
  }

  private int getTopBorder() {
    return !pageStyle.hasBorder() ? 0 : pageStyle.getMarginTop();
  }

  /**
   * Draws an image background when the style has one, and otherwise fills with the style's color.
   */
  private final void drawBackground(Canvas canvas) {
    // Background
    if (pageStyle.hasBackgroundImage()) {
      // Has image
      if (backgroundSource == null) {
        // The background source is loaded lazily, on the first draw that needs it.
        loadBackground();
      }
      // != compares object identity. When backgroundKey is not the same object as the style's
      // path, the cached "iReader_BG" bitmap is recycled before it is fetched again below.
      if (backgroundKey != pageStyle.getBackgroundPath()) {
        ImageCache.getInstance().getBitmap(backgroundSource, "iReader_BG").recycle();
      }
      canvas.drawBitmap(ImageCache.getInstance().getBitmap(backgroundSource, "iReader_BG"), 0f, 0f, null);
    } else {
      // Plain color
      canvas.drawColor(pageStyle.getBackgroundColor());
    }
  }

  /**
   * Stretches the left_side nine-patch over x 0 to leftBorder and y topBorder to pageHeight −
   * topInset.
   */
  private final void drawLeftSide(Canvas canvas) {
    Bitmap sideImage = ImageCache.getInstance().getBitmap(R.drawable.left_side, null);
    NinePatch np = new NinePatch(sideImage, sideImage.getNinePatchChunk(), null);
    np.draw(canvas,
        new Rect(0, getTopBorder(), getLeftBorder(), (int) pageHeight - getTopInset()));
  }

  /**
   * Mirrors drawLeftSide, covering x from pageWidth − rightBorder to pageWidth.
   */
  private final void drawRightSide(Canvas canvas) {
    Bitmap sideImage = ImageCache.getInstance().getBitmap(R.drawable.right_side, null);
    NinePatch np = new NinePatch(sideImage, sideImage.getNinePatchChunk(), null);
    np.draw(canvas,
        new Rect((int) pageWidth - getRightBorder(), getTopBorder(), (int) pageWidth,
            (int) pageHeight - getTopInset()));
  }

  @Override
  public final int getContentHeight() {
    // For example, pageHeight 1000, topBorder 20 and topInset 30 give 950.
    return (int) pageHeight - getTopBorder() - getTopInset();
  }

  /**
   * Maps text-area coordinates to page-bitmap coordinates. Unlike toAbsolutePoint, it leaves out
   * getTopBorder(), because drawPage blits that bitmap getTopBorder() lower.
   */
  @Override
  public final Point offsetPoint(Point pt) {
    Point result = new Point();
    result.x = pt.x + getLeftBorder() + getLeftInset();
    result.y = pt.y + pageStyle.getPaddingTop() + getHeaderHeight();
    return result;
  }

  @Override
  public final Point toLocalPoint(
      PageLine pageLine, Point point) {
    Point result = new Point();

    result.x = (int) (point.x - pageLine.bounds.left);
    result.y = (int) (point.y - pageLine.bounds.top);

    return result;
  }

  /**
   * pageWidth and pageHeight keep the unscaled size, even when the bitmaps are allocated at
   * ScreenUtil's scaled size in full-HD mode.
   */
  @Override
  public final void resize(int width, int height, boolean isFullHD) {
    pageWidth = width;
    pageHeight = height;

    // The old bitmaps are recycled before being replaced, so their pixel memory is released at
    // once. The isRecycled check avoids recycling one twice.
    if (backBitmap != null && !backBitmap.isRecycled()) {
      backBitmap.recycle();
    }

    if (frontBitmap != null && !frontBitmap.isRecycled()) {
      frontBitmap.recycle();
    }

    if (isFullHD) {
      backBitmap = Bitmap.createBitmap(ScreenUtil.scaleSize(width), ScreenUtil.scaleSize(height),
          Bitmap.Config.ARGB_8888);
      frontBitmap = Bitmap.createBitmap(ScreenUtil.scaleSize(width), ScreenUtil.scaleSize(height),
          Bitmap.Config.ARGB_8888);
    } else {
      backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
  }

  @Override
  public final void drawPage(Bitmap pageCanvas, Canvas offScreenCanvas) {
    if (offScreenCanvas != null) {
      drawBackground(offScreenCanvas);
      drawLeftSide(offScreenCanvas);

      if (overlay != null) {
        // Draw decor image
        overlay.draw(offScreenCanvas);
      }

      offScreenCanvas
          .drawBitmap(pageCanvas, 0f, getTopBorder(), null);

      drawRightSide(offScreenCanvas);
    }
  }

  @Override
  public final void drawPageToSurface(Bitmap pageCanvas, SurfaceHolder surface) {
    Canvas offScreenCanvas = null;
    try {
      // lockCanvas may return null, for example when the surface is not ready; drawing is then
      // skipped. The finally block posts the canvas even if drawing throws, but only when a lock
      // was obtained.
      offScreenCanvas = surface.lockCanvas(null);

      if (offScreenCanvas != null) {
        drawBackground(offScreenCanvas);
        drawLeftSide(offScreenCanvas);

        if (overlay != null) {
          // Draw decor image
          overlay.draw(offScreenCanvas);
        }

        offScreenCanvas
            .drawBitmap(pageCanvas, 0f, getTopBorder(), null);

        drawRightSide(offScreenCanvas);
      }
    } finally {
      if (offScreenCanvas != null) {
        surface.unlockCanvasAndPost(offScreenCanvas);
      }
    }
  }

  @Override
  public final void drawSides(Canvas offScreenCanvas) {
    drawLeftSide(offScreenCanvas);
    drawRightSide(offScreenCanvas);
  }

  @Override
  public final void drawBackgroundToSurface(SurfaceHolder surface) {
    Canvas offScreenCanvas = null;
    try {
      offScreenCanvas = surface.lockCanvas(null);

      if (offScreenCanvas != null) {
        drawBackground(offScreenCanvas);
        drawLeftSide(offScreenCanvas);
        drawRightSide(offScreenCanvas);
      }
    } finally {
      if (offScreenCanvas != null) {
        surface.unlockCanvasAndPost(offScreenCanvas);
      }
    }
  }

  @Override
  public final void drawOverlayToSurface(PageDrawable overlay, SurfaceHolder surface) {
    Canvas offScreenCanvas = null;
    try {
      offScreenCanvas = surface.lockCanvas(null);

      if (offScreenCanvas != null) {
        final Canvas c2 = offScreenCanvas;

        drawBackground(c2);
        drawLeftSide(c2);

        c2.save();
        c2.translate(0, getTopBorder());

        overlay.draw(c2);

        c2.restore();

        drawRightSide(c2);
      }
    } finally {
      if (offScreenCanvas != null) {
        surface.unlockCanvasAndPost(offScreenCanvas);
      }
    }
  }

  @Override
  public final void drawHighlight(PageHeaderFooterText headerFooter, Canvas canvas) {
    canvas.save();
    headerFooterPainter.drawHeaderFooter(headerFooter, canvas, this, true);
    canvas.restore();
  }

  /**
   * Text Justify
   */
  @Override
  public final void drawLines(PageLine line,
      Canvas paintCanvas, PageLayoutController pageLayoutController) {
    // Both flags are reset per call and OR-ed from every drawn line further down.
    hasCleared = false;
    hasDirty = false;
    boolean isParagraphEnd = false;

    float lineHeight = 0f;
    float accumulator = 0f;
    float currentPosition = 0f;

    // maxHeight is the text-area height, i.e. the page minus paddings, borders, inset, header and
    // footer.
    final int maxHeight = getTextHeight();
    final int textLeft = getLeftBorder() + getLeftInset();
    final int textTop = pageStyle.getPaddingTop() + getHeaderHeight();
    final ArrayList<Line> lines = lineBuilder.lines;
    // The decoration painter is built for the current text width and reset with clear() after
    // measuring.
    final DecorationPainter decorPainter =
        new DecorationPainter(pageLayoutController.textSource.getRenderer(),
            getTextWidth());

    int lineIndex = line.start;
    final int lineCount = lineBuilder.lines.size();
    float spacing = 0f;

    // When this loop ends, lineIndex is the exclusive end of the lines that fit. Null entries are
    // skipped but still advance the index.
    for (; lineIndex < lineCount; ++lineIndex) {
      Line currentLine = lines.get(lineIndex);
      if (currentLine != null) {
        lineHeight = getLineTop(currentLine, lineIndex == line.start);

        float decorHeight = decorPainter.measureHeight(currentLine);
        currentPosition = accumulator + lineHeight + decorHeight;

        // The first line that would overflow ends the page, and its height is not added to
        // accumulator.
        if (currentPosition > maxHeight) {
          isParagraphEnd = true;

          // Spread the free space only when at least one line fits
          if (lineIndex > line.start) {
            // Free height is divided among the lines that fit. Example: maxHeight 900, accumulator
            // 860 after 4 lines gives spacing 40 / 4 = 10 px per line. Because accumulator is a
            // float, the division is never integer division.
            spacing = (maxHeight - accumulator) / (lineIndex - line.start);
          }

          break;
        }

        accumulator = decorHeight + lineHeight + accumulator;
      }
    }

    // Decoration spacing is laid out for the same range [line.start, lineIndex) that is measured
    // above.
    decorPainter.layoutSpacing(lines, line.start, lineIndex);

    // Find spacing if not set earlier
    if (!isParagraphEnd) {
      // When the loop ran out of lines instead of overflowing, the page is justified only if the
      // last line ends within one line height of the bottom. Example: maxHeight 900, lineHeight 40
      // and currentPosition 870 exceed 860, so spacing is applied; otherwise it stays 0.
      if (currentPosition > (maxHeight - lineHeight)) {
        isParagraphEnd = true;
        if (lineIndex > line.start) {
          spacing = (maxHeight - accumulator) / (lineIndex - line.start);
        }
      }
    }

    // Max spacing check
    if (spacing > maxLineSpacing) {
      spacing = 0f;
    }

    decorPainter.clear();

    // Рисуем
    paintCanvas.save();
    // Everything until restore() is drawn relative to the text origin. That origin leaves out
    // getTopBorder() because the page bitmap is later placed that far down.
    paintCanvas.translate(textLeft, textTop);

    // Tokens are rebuilt from scratch on every call.
    line.tokens.clear();
    float pageLevel = 0f;

    // This pass measures with marginTop and marginBottom rather than the decoration height. If a
    // line does not fit, it stops and leaves line.end at the last line that did.
    for (int layoutIndex = line.start; layoutIndex < lineIndex; ++layoutIndex) {
      Line currentLine = lines.get(layoutIndex);

      float fullItemHeight = getLineStart(currentLine);
      float horizontalConstraint = getLineTop(currentLine, layoutIndex == line.start);
      float decorOffset = currentLine.marginTop;
      float verticalOffset = currentLine.marginBottom;

      if (pageLevel + horizontalConstraint + decorOffset + verticalOffset > maxHeight) {
        isParagraphEnd = true;
        break;
      }

      // line.end is inclusive: it holds the index of the last line positioned.
      line.end = layoutIndex;
      pageLevel = horizontalConstraint + decorOffset + verticalOffset + pageLevel;
      // The n-th line from line.start is shifted by n × spacing. With spacing 10, the third line
      // (n = 2) moves down 20 px.
      float levelExtent = (layoutIndex - line.start) * spacing + pageLevel
          - currentLine.getBaselineOffset(spacingMode);
      currentLine.setPosition(fullItemHeight, levelExtent - verticalOffset);

      // Each token stores the line and its top y, computed as the baseline position minus the
      // baseline and bottom margin.
      line.tokens.add(new LineOffset(currentLine,
          levelExtent - currentLine.baseline - verticalOffset));
    }

    // Draw decor
    decorPainter.drawLines(
        paintCanvas, lines, line.start, lineIndex, 0);

    for (int drawIndex = line.start; drawIndex < lineIndex; ++drawIndex) {
      Line currentLine = lines.get(drawIndex);
      currentLine.drawItems(
          paintCanvas, textPaint);

      hasCleared |= currentLine.cleared;
      hasDirty |= currentLine.dirty;
    }

    paintCanvas.restore(); // textLeft, textTop

    // Build coordinate data
    if (line.bounds == null) {
      line.bounds = new RenderArea();
    }

    // The top is textTop either way, and the bounds span the full text width and height.
    line.bounds.top = isParagraphEnd ? textTop + 0 : textTop;
    line.bounds.left = textLeft;
    line.bounds.right = line.bounds.left + getTextWidth();
    // bottom is inclusive, hence the −1. For example, top 70 with text height 800 gives 869.
    line.bounds.bottom = line.bounds.top + getTextHeight() - 1;

    final Line startLine = lines.get(line.start);
    final Line endLine = lines.get(line.end);

    // Cursor edges come from the first line (flag false) and the last line (flag true). The fields
    // are set only when both lines exist.
    if (startLine != null && endLine != null) {
      line.cursor.setChapter(true,
          startLine.edgeStart(false));
      line.cursor.setChapter(false,
          endLine.edgeStart(true));

      line.cursor.setElement(true,
          startLine.edgeEnd(false));
      line.cursor.setElement(false,
          endLine.edgeEnd(true));

      line.cursor.setOffset(true,
          startLine.getEdgeCharCount(false, pageLayoutController.textSource));
      line.cursor.setOffset(false,
          endLine.getEdgeCharCount(true, pageLayoutController.textSource));

      // offsetX and offsetY hold the measureHeight results for the two flag values.
      line.offsetX = line.measureHeight(pageLayoutController, false);
      line.offsetY = line.measureHeight(pageLayoutController, true);

      line.dump();
    }
  }

  @Override
  public final void setPageStyle(
      PageStyle pageStyle) {
    this.pageStyle = pageStyle;
    // a new status bar takes up the battery mode of the settings
    headerFooterPainter = new HeaderFooterPainter();

    // Style is assigned first, because applyStyle and every geometry getter read it.
    applyStyle();
  }

  @Override
  public final void drawPopupToSurface(PageOverlay pageOverlay, SurfaceHolder surface) {
    Canvas offScreenCanvas = null;
    try {
      offScreenCanvas = surface.lockCanvas(null);

      if (offScreenCanvas != null) {
        drawBackground(offScreenCanvas);
        drawLeftSide(offScreenCanvas);

        pageOverlay.draw(offScreenCanvas);
        PageHeaderFooterText headerFooter = PageHeaderFooterText.obtain();
        headerFooter.setPageInfo(pageOverlay.getPageInfo());

        offScreenCanvas.save();
        headerFooterPainter.drawHeaderFooter(headerFooter, offScreenCanvas, this, false);
        offScreenCanvas.restore();

        drawRightSide(offScreenCanvas);
      }
    } finally {
      if (offScreenCanvas != null) {
        surface.unlockCanvasAndPost(offScreenCanvas);
      }
    }
  }

  @Override
  public final Point toAbsolutePoint(Point pt) {
    Point result = new Point();
    result.x = pt.x + getLeftBorder() + getLeftInset();
    result.y = pt.y + getTopBorder() + pageStyle.getPaddingTop() + getHeaderHeight();

    return result;
  }

  @Override
  public final int getHeaderHeight() {
    return pageStyle.hasHeader() ? pageStyle.getHeaderFooterHeight() : 0;
  }

  @Override
  public final int getFooterHeight() {
    return pageStyle.hasFooter() ? pageStyle.getHeaderFooterHeight() : 0;
  }

  @Override
  public final int getContentTop() {
    return getTopBorder();
  }

  /**
   * Page Bottom - footer - inset
   */
  @Override
  public final int getContentBottom() {
    return (int) pageHeight - getTopInset() - getFooterHeight();
  }

  @Override
  public final RectF getVisibleRect() {
    return new RectF(0, 0, getContentRightEdge(), getContentHeight());
  }

  @Override
  public final RectF getTextRect() {
    return new RectF(getTextLeft(), getTextTop(), getTextRight(), getTextBottom());
  }

  @Override
  public final int getPageWidth() {
    return (int) pageWidth;
  }

  @Override
  public final int getPageHeight() {
    return (int) pageHeight;
  }

  @Override
  public final int getTextTop() {
    return getTopBorder() + getHeaderHeight() + pageStyle.getPaddingTop();
  }

  @Override
  public final int getTextBottom() {
    return (int) pageHeight - getTopInset() - getFooterHeight() - pageStyle.getPaddingBottom();
  }

  @Override
  public final int getTextLeft() {
    return getLeftBorder() + getLeftInset();
  }

  @Override
  public final int getTextRight() {
    return (int) pageWidth - getRightBorder() - pageStyle.getPaddingRight();
  }

  @Override
  public final int getTextWidth() {
    return (int) pageWidth - getLeftInset() - pageStyle.getPaddingRight() - getLeftBorder() - getRightBorder();
  }

  @Override
  public final int getTextHeight() {
    return (int) pageHeight - pageStyle.getPaddingTop() - pageStyle.getPaddingBottom()
        - getTopBorder() - getTopInset() - getHeaderHeight() - getFooterHeight();
  }

  /**
   * Right boundary of visible content, excluding the right border
   */
  @Override
  public final int getContentRightEdge() {
    return (int) pageWidth - getRightBorder();
  }

}
