package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.torbedor.iReader.draw.PageDrawable;
import com.torbedor.iReader.read.Core.Class.PageHeaderFooterText;
import com.torbedor.iReader.read.ui.popup.PageOverlay;

/**
 * A page layout: its geometry, how it draws a page's lines, header and footer, and how it puts the
 * page bitmap, background, sides and overlays on a surface.
 */
public interface PageLayout {
    void resize(int width, int height, boolean isFullHD);

    void setPageStyle(PageStyle pageStyle);

    void drawLines(PageLine line, Canvas canvas, PageLayoutController controller);

    void drawHighlight(PageHeaderFooterText headerFooter, Canvas canvas);

    void drawPage(Bitmap page, Canvas canvas);

    void drawPageToSurface(Bitmap page, SurfaceHolder surface);

    void drawSides(Canvas canvas);

    void drawBackgroundToSurface(SurfaceHolder surface);

    void drawOverlayToSurface(PageDrawable overlay, SurfaceHolder surface);

    void drawPopupToSurface(PageOverlay overlay, SurfaceHolder surface);

    /** Text-area point to page-bitmap point. */
    Point offsetPoint(Point p);

    /** Text-area point to screen point. */
    Point toAbsolutePoint(Point p);

    /** Page point to a point relative to the page's text. */
    Point toLocalPoint(PageLine line, Point p);

    int getPageWidth();

    int getPageHeight();

    int getContentTop();

    int getContentBottom();

    int getContentHeight();

    int getContentRightEdge();

    int getHeaderHeight();

    int getFooterHeight();

    int getTextTop();

    int getTextBottom();

    int getTextLeft();

    int getTextRight();

    int getTextWidth();

    int getTextHeight();

    RectF getVisibleRect();

    RectF getTextRect();
}
