package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Scroller;

import com.torbedor.iReader.JNI.Pdf;

/**
 * One PDF page. At zoom 1 the page fits the display, centred; the matrix's translation is the
 * page's top left corner on the view. The picture is drawn again at each zoom.
 */
public class PageView extends View implements Recyclable {
    private final Matrix matrix = new Matrix();
    private final Scroller scroller;
    private final float[] values = new float[9];
    private Pdf pdf;
    private int page;
    private float pageWidth = 1;
    private float pageHeight = 1;
    private float zoom = 1;
    Bitmap bitmap;

    public PageView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    final void setPage(Pdf pdf, int page) {
        this.pdf = pdf;
        this.page = page;
        float[] size = pdf.getPageSize(page);
        pageWidth = size[0];
        pageHeight = size[1];
        setZoom(1, 0, 0);
    }

    /** Zooms (1 to 4) about the point (x, y), which stays where it is. */
    final void setZoom(float z, float x, float y) {
        z = Math.max(1, Math.min(4, z));
        matrix.getValues(values);
        float ratio = scaleFor(z) / scaleFor(zoom);
        zoom = z;
        float w = scaleFor(z) * pageWidth;
        float h = scaleFor(z) * pageHeight;
        matrix.setTranslate(place(x - (x - values[2]) * ratio, w, PageMetrics.getDisplayWidth()),
                place(y - (y - values[5]) * ratio, h, PageMetrics.getDisplayHeight()));
        recycle();
        bitmap = pdf.renderPage(page, scaleFor(z));
        invalidate();
    }

    /** A side smaller than the display is centred; a larger one keeps its edges off the display's inside. */
    private static float place(float offset, float size, float display) {
        return size <= display ? (display - size) / 2 : Math.max(display - size, Math.min(0, offset));
    }

    final Matrix getPageMatrix() {
        return matrix;
    }

    /** Pixels per point at this zoom. */
    final float scaleFor(float zoom) {
        return zoom * Math.min(PageMetrics.getDisplayWidth() / pageWidth, PageMetrics.getDisplayHeight() / pageHeight);
    }

    final float getZoom() {
        return zoom;
    }

    final int getPageWidth() {
        return (int) pageWidth;
    }

    final int getPageHeight() {
        return (int) pageHeight;
    }

    final void beginScroll() {
        scroller.forceFinished(true);
    }

    /** Not zoomed, and the page's width is what fits it to the display. */
    final boolean isFitWidth() {
        return zoom == 1 && PageMetrics.getDisplayWidth() / pageWidth <= PageMetrics.getDisplayHeight() / pageHeight;
    }

    final void scrollBy(float dx, float dy, boolean redraw) {
        matrix.postTranslate(dx, dy);
        if (redraw) {
            invalidate();
        }
    }

    final void fling(float velocityX, float velocityY) {
        matrix.getValues(values);
        int x = (int) values[2];
        int y = (int) values[5];
        int minX = Math.min(x, PageMetrics.getDisplayWidth() - (int) (scaleFor(zoom) * pageWidth));
        int minY = Math.min(y, PageMetrics.getDisplayHeight() - (int) (scaleFor(zoom) * pageHeight));
        scroller.fling(x, y, (int) velocityX, (int) velocityY, minX, Math.max(x, 0), minY, Math.max(y, 0));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            matrix.setTranslate(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
