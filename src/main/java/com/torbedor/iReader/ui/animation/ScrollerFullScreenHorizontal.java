/*
 * Places the children side by side, each the group's full size, and shows a page by scrolling the
 * group itself. onInterceptTouchEvent claims a gesture once the finger moves past the touch slop.
 * onTouchEvent then moves scrollX by each finger delta, clamped to the children's range. On
 * release, scrollToPage rounds to the nearest page and starts a Scroller animation that
 * computeScroll advances frame by frame. currentPage changes when a snap starts, and
 * onPageSelected fires at that moment.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** Horizontal pager: each child fills the view; a drag moves between children and snaps to one. */
public class ScrollerFullScreenHorizontal extends ViewGroup {
    private final Scroller scroller;
    /**
     * Minimum finger travel before a move counts as a drag.
     */
    private final int touchSlop;
    private ScrollListener listener;
    private int currentPage;
    private float downX, lastX;
    /**
     * Set once onScrollStart has fired in the current gesture.
     */
    private boolean dragging, outReported;

    public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    /** Slides to page; before the first layout it only sets the page shown. */
    public final void scrollToPage(int page) {
        // Clamps to the existing children. With no children the upper bound is -1, and the outer
        // max turns the result into 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // Before the first layout the width is 0, so only currentPage is stored. onLayout then
        // jumps to it without calling the listener.
        if (getWidth() == 0) {
            currentPage = page;
            return;
        }
        // Animates from the current offset to page*width over 300 ms. With width 1080, scrollX 700
        // and page 1, the distance is 380.
        scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
        invalidate();
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageSelected(page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        // Jumps only when no snap is running, so a relayout does not cut an animation short. This
        // jump also applies a page set before layout.
        if (scroller.isFinished()) {
            scrollTo(currentPage * w, 0);
        }
    }

    @Override
    public void computeScroll() {
        // postInvalidate requests another frame until the Scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event resets the gesture. The method returns true only once a drag has begun, so
        // taps still reach the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = outReported = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int w = getWidth();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down event no child consumed arrives here directly, so the gesture state is reset
            // here too. Any running snap stops so the page stays under the finger.
            onInterceptTouchEvent(ev);
            scroller.forceFinished(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // dx is positive when the finger moves left, toward later pages.
            float dx = lastX - ev.getX();
            lastX = ev.getX();
            int max = (getChildCount() - 1) * w;
            // Fires onScrollStart once per gesture when the user pushes on past the last page
            // while already scrolled to its end.
            if (dx > 0 && currentPage == getChildCount() - 1 && getScrollX() >= max && !outReported) {
                outReported = true;
                if (listener != null) {
                    listener.onScrollStart();
                }
            }
            // Clamped to 0..max, so there is no overscroll.
            scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (w > 0) {
                // Rounds to the nearest page. With width 1080 and scrollX 1700, (1700+540)/1080
                // gives page 2.
                scrollToPage((getScrollX() + w / 2) / w);
            }
            break;
        }
        // Always consumes the event, so the rest of the gesture comes here.
        return true;
    }
}
