/*
 * Draws a book cover into its bounds in layers: the cover bitmap, then the book's name when there
 * is no loaded cover image or the style asks for a generated cover, then a red badge for new
 * chapters, and finally the edit-mode selection mark. The image is taken from the shared cover
 * cache and decoded from the cover file only on a cache miss. One Paint object serves every layer,
 * so each layer sets the colour and style it needs.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.cover.CoverCacheManager;
import com.torbedor.iReader.bookshelf.cover.CoverStyle;

/**
 * A shelf cover: the cover image (decoded from the cover file and kept in the cover cache), or
 * without one (or for style 1) the blank cover with the book's name; a badge when the book has new chapters, and in
 * edit mode the selection mark (state 1 selected, 2 not selected, 3 none).
 */
public final class BookCoverDrawable extends BitmapDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final String name;
    private final CoverStyle style;
    private final boolean hasUpdate;
    private final float density;
    private String coverPath;
    private Bitmap cover;
    private byte selectState;
    private boolean loaded;

    public BookCoverDrawable(Context ctx, String name, Bitmap bitmap, String coverPath, CoverStyle style,
            boolean hasUpdate, byte selectState) {
        super(ctx.getResources(), bitmap);
        this.name = name;
        this.style = style;
        this.hasUpdate = hasUpdate;
        this.selectState = selectState;
        this.coverPath = coverPath;
        density = ctx.getResources().getDisplayMetrics().density;
        cover = bitmap;
        // The bitmap passed in is shown until load finds the cover file's image; if load fails, it
        // stays as the fallback.
        load();
    }

    public BookCoverDrawable(Context ctx, String name, Bitmap bitmap, CoverStyle style, boolean hasUpdate,
            byte selectState) {
        this(ctx, name, bitmap, null, style, hasUpdate, selectState);
    }

    /** The cover file's image is shown. */
    public final boolean isLoaded() {
        return loaded;
    }

    /** Shows the cover file's image: decoded once and kept in the cover cache. */
    public final void load() {
        Bitmap b = CoverCacheManager.get(coverPath);
        // Decoding happens only on a cache miss with a known path. A successful decode is cached,
        // so other drawables showing the same file reuse it.
        if (b == null && coverPath != null) {
            b = ImageCache.getInstance().loadBitmap(coverPath, null);
            if (b != null) {
                CoverCacheManager.put(coverPath, b);
            }
        }
        loaded = b != null;
        if (loaded) {
            // When loading fails, the previous cover is kept, and loaded stays false, so draw adds
            // the book's name on top.
            cover = b;
        }
        invalidateSelf();
    }

    public final void setCoverPath(String path) {
        // A null path or the same path does nothing, so repeated binds of one cell do not reload.
        if (path != null && !path.equals(coverPath)) {
            coverPath = path;
            load();
        }
    }

    public final void updateAlpha(byte state) {
        selectState = state;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect r = getBounds();
        // A recycled bitmap is skipped rather than drawn, so only the name and marks appear.
        if (cover != null && !cover.isRecycled()) {
            canvas.drawBitmap(cover, null, r, paint);
        }
        if ((!loaded || style.type == 1) && !TextUtils.isEmpty(name)) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Characters per line are estimated by treating each as one text-size wide. For
            // example, a 100 px wide cover at density 2 gives (100 − 16) / 24 = 3.5, so 3
            // characters per line. The value is at least 1, so the loop always advances.
            int perLine = Math.max(1, (int) ((r.width() - 8 * density) / paint.getTextSize()));
            // Lines start 24 dp below the top and step down 16 dp each. Text past the bottom edge
            // is dropped, not squeezed.
            for (int i = 0, y = r.top + (int) (24 * density); i < name.length() && y < r.bottom; i += perLine) {
                canvas.drawText(name, i, Math.min(name.length(), i + perLine), r.centerX(), y, paint);
                y += (int) (16 * density);
            }
        }
        if (hasUpdate) {
            paint.setColor(Color.RED);
            canvas.drawCircle(r.right - 6 * density, r.top + 6 * density, 5 * density, paint);
        }
        // State 3 (or any other value) draws no mark. State 1 draws a filled green circle with a
        // tick, and state 2 draws an empty grey ring.
        if (selectState == 1 || selectState == 2) {
            float cx = r.right - 12 * density, cy = r.bottom - 12 * density, rad = 8 * density;
            paint.setStyle(selectState == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(selectState == 1 ? Color.rgb(0x2e, 0x9a, 0x3c) : Color.GRAY);
            canvas.drawCircle(cx, cy, rad, paint);
            if (selectState == 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                canvas.drawLine(cx - rad / 2, cy, cx - rad / 8, cy + rad / 2, paint);
                canvas.drawLine(cx - rad / 8, cy + rad / 2, cx + rad / 2, cy - rad / 2, paint);
            }
            // The style goes back to FILL because the shared paint's next use draws text and the
            // badge, which expect a filled style.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
