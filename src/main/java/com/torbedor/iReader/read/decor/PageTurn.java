package com.torbedor.iReader.read.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.torbedor.iReader.read.Core.PageRenderer;

/**
 * A page turn, or a step of auto-scroll, under way: draws its frame at share done (0 to 1) from the
 * page left and the page come to, two page bitmaps that the layout puts on the screen as it puts a
 * still page. A turn takes pageTurnEffect (1 fold, 2 cover, 3 slide); a scroll step autoscrollEffect
 * (0 the next page uncovered from the top, 1 the text moved up).
 */
public final class PageTurn {
    public int effect;
    public boolean forward;
    public boolean scrolling;
    /** The 3D setting: the fold is the 3D renderer's. */
    public boolean in3D;
    public float done;
    public Bitmap from;
    public Bitmap to;
    private Paint shade = new Paint();

    public PageTurn(int effect, boolean forward, Bitmap from, Bitmap to) {
        this.effect = effect;
        this.forward = forward;
        this.from = from;
        this.to = to;
        shade.setColor(0x44000000);
        shade.setStrokeWidth(3);
    }

    public final void draw(Canvas canvas, PageRenderer layout) {
        float w = layout.getPageWidth();
        float h = layout.getPageHeight();
        if (scrolling) {
            float y = done * h;
            if (effect == 0) {
                canvas.save();
                canvas.clipRect(0, 0, w, y);
                drawPage(canvas, layout, to, 0, 0);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, y, w, h);
                drawPage(canvas, layout, from, 0, 0);
                canvas.restore();
                canvas.drawLine(0, y, w, y, shade);
            } else {
                drawPage(canvas, layout, from, 0, -y);
                drawPage(canvas, layout, to, 0, h - y);
            }
            return;
        }
        // A turn back is a turn on run backwards, from the page come to.
        Bitmap leaving = forward ? from : to;
        Bitmap coming = forward ? to : from;
        float x = (forward ? done : 1 - done) * w;
        switch (effect) {
            case 1:
                if (in3D) {
                    GLPageRenderer.drawTurn(this, canvas, layout, leaving, coming, x);
                } else {
                    drawFold(canvas, layout, leaving, coming, x);
                }
                break;
            case 2:
                drawPage(canvas, layout, coming, 0, 0);
                drawPage(canvas, layout, leaving, -x, 0);
                canvas.drawLine(w - x, 0, w - x, h, shade);
                break;
            default:
                drawPage(canvas, layout, leaving, -x, 0);
                drawPage(canvas, layout, coming, w - x, 0);
                break;
        }
    }

    /** One page drawn as the layout draws it, moved by (dx, dy) and kept to its own rectangle. */
    private static void drawPage(Canvas canvas, PageRenderer layout, Bitmap page, float dx, float dy) {
        canvas.save();
        canvas.translate(dx, dy);
        canvas.clipRect(0, 0, layout.getPageWidth(), layout.getPageHeight());
        layout.drawPage(page, canvas);
        canvas.restore();
    }

    /**
     * The leaving page folds back from its lower right corner, turned by x (0 to the page width):
     * the corner is lifted to a point that runs to the page width beyond the left edge, and the page
     * folds on the line halfway; the flap shows the page's back, mirrored and paler.
     */
    public final void drawFold(Canvas canvas, PageRenderer layout, Bitmap leaving, Bitmap coming, float x) {
        float w = layout.getPageWidth();
        float h = layout.getPageHeight();
        float s = x / w;
        if (s <= 0 || s >= 1) {
            drawPage(canvas, layout, s <= 0 ? leaving : coming, 0, 0);
            return;
        }
        float tipX = w - 2 * x;
        float tipY = h - h * s * (1 - s);
        float midX = (w + tipX) / 2;
        float midY = (h + tipY) / 2;
        float length = (float) Math.hypot(w - tipX, h - tipY);
        float nx = (w - tipX) / length;
        float ny = (h - tipY) / length;
        float far = 2 * (w + h);
        // the half-plane beyond the fold, on the corner's side
        Path beyond = new Path();
        beyond.moveTo(midX - ny * far, midY + nx * far);
        beyond.lineTo(midX + ny * far, midY - nx * far);
        beyond.lineTo(midX + ny * far + nx * far, midY - nx * far + ny * far);
        beyond.lineTo(midX - ny * far + nx * far, midY + nx * far + ny * far);
        beyond.close();
        drawPage(canvas, layout, coming, 0, 0);
        canvas.save();
        canvas.clipOutPath(beyond);
        drawPage(canvas, layout, leaving, 0, 0);
        // the flap: the part beyond the fold mirrored on the fold line
        Matrix mirror = new Matrix();
        float degrees = (float) Math.toDegrees(Math.atan2(nx, -ny));
        mirror.setTranslate(-midX, -midY);
        mirror.postRotate(-degrees);
        mirror.postScale(1, -1);
        mirror.postRotate(degrees);
        mirror.postTranslate(midX, midY);
        canvas.concat(mirror);
        drawPage(canvas, layout, leaving, 0, 0);
        canvas.clipRect(0, 0, w, h);
        canvas.drawColor(0xaaffffff);
        canvas.restore();
        canvas.drawLine(midX - ny * far, midY + nx * far, midX + ny * far, midY - nx * far, shade);
    }
}
