/*
 * Animates by reposting itself on the given Handler about every 16 ms for 400 ms, interpolating
 * linearly between the from and to rectangles. start and finish only fill those rectangles and
 * call run(boolean). Each frame of run() places the content image at the interpolated rectangle
 * and the cover at the same place, with its width shrinking when opening and growing when closing.
 * finish reuses bookWidth and bookHeight, which only an earlier start saves. container,
 * coverImage, contentImage and animListener must all be set before either call.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The cover-opening animation on the shelf's AbsoluteLayout container. start(): the content page
 * grows from the cover's place to the whole container while the cover folds away to its left
 * edge; finish(): the reverse, ending at startPoint.
 */
public final class BookOpenAnimator implements Runnable {
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 400;
    public AnimationCallback animListener;
    public View container;
    public BitmapDrawable coverDrawable;
    public ImageView coverImage;
    public ImageView contentImage;
    /**
     * Top-left corner where finish lands the cover. The caller sets it.
     */
    public Point startPoint = new Point();
    /** True once the opening animation has ended. */
    public boolean finished;
    private final Handler handler;
    private final Context context;
    private final Rect from = new Rect();
    private final Rect to = new Rect();
    /**
     * Cover size captured by start and reused by finish for the closing target.
     */
    private int bookWidth, bookHeight;
    private boolean opening;
    private long startTime;

    public BookOpenAnimator(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public final void start() {
        // The cover must sit in an AbsoluteLayout, because its layout params supply the start
        // rectangle.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) coverImage.getLayoutParams();
        bookWidth = lp.width;
        bookHeight = lp.height;
        from.set(lp.x, lp.y, lp.x + bookWidth, lp.y + bookHeight);
        setFull(to);
        run(true);
    }

    public final void finish() {
        // Puts the cover picture back before it grows over the content again.
        coverImage.setImageDrawable(coverDrawable);
        setFull(from);
        to.set(startPoint.x, startPoint.y, startPoint.x + bookWidth, startPoint.y + bookHeight);
        run(false);
    }

    private void setFull(Rect r) {
        int w = container.getWidth(), h = container.getHeight();
        // The container reports width 0 before layout, and the display size is used then, for
        // height too.
        if (w == 0) {
            w = context.getResources().getDisplayMetrics().widthPixels;
            h = context.getResources().getDisplayMetrics().heightPixels;
        }
        r.set(0, 0, w, h);
    }

    private void run(boolean open) {
        opening = open;
        finished = false;
        startTime = SystemClock.uptimeMillis();
        // Drops any frame still queued from an earlier run, so restarting mid-animation does not
        // leave two loops moving the views.
        handler.removeCallbacks(this);
        // Draws the first frame at once, with t at 0.
        run();
    }

    @Override
    public final void run() {
        // t is the elapsed fraction, capped at 1. For example, 200 ms in gives 0.5.
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        int x = (int) (from.left + (to.left - from.left) * t);
        int y = (int) (from.top + (to.top - from.top) * t);
        int w = (int) (from.width() + (to.width() - from.width()) * t);
        int h = (int) (from.height() + (to.height() - from.height()) * t);
        contentImage.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        // The cover width is w*(1-t) when opening and w*t when closing. At t 0.5 with w 600, both
        // give 300.
        coverImage.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (w * (opening ? 1 - t : t)), h, x, y));
        if (t < 1f) {
            handler.postDelayed(this, 16);
        } else if (opening) {
            finished = true;
            animListener.onAnimationStart();
        } else {
            animListener.onAnimationEnd();
        }
    }
}
