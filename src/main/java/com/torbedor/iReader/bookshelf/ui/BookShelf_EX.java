/*
 * Claims sideways swipes from its children, follows the finger with scrollBy and, on release,
 * animates with a Scroller to scrollX 0 (closed) or -maxScroll (panel behind fully shown).
 * maxScroll is measured lazily from the width of the parent's first child. computeScroll applies
 * each animation frame and reports open or closed to the side listener when a scroll ends.
 * isScrolled lets the shelf list swallow touches while the shelf is open.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.bookshelf.SideLeft.OnSlideStateListener;
import com.torbedor.iReader.util.ScreenUtil;

/**
 * The Class BookShelf_EX.
 * <p> 处理书架的横向拖动事件
 */
public class BookShelf_EX extends FrameLayout {
    /**
     * Drives every animated move, both horizontal snaps and the vertical scroll. computeScroll
     * applies its positions to this view.
     */
    protected Scroller scroller;
    /**
     * X of the previous touch event, used to get per-move deltas in onTouchEvent.
     */
    protected float lastTouchX;
    /**
     * 0 means idle. 1 means this view owns the gesture, either a claimed horizontal drag or a
     * touch during an unfinished animation, so intercept and onTouchEvent keep returning true.
     */
    protected int touchState;

    private OnSlideStateListener sideListener;
    /**
     * Obtained on down or on the first allowed move. It is recycled and nulled on up.
     */
    private VelocityTracker velocityTracker;
    /**
     * Stays 0 until onInterceptTouchEvent measures it. While it is 0, snaps and flings move by
     * nothing.
     */
    private int maxScroll;// 可以滑动的最大距离

    private int touchSlop;
    /**
     * These points are reused for the drag-intent test, so move events allocate nothing.
     */
    private Point downPoint;
    private Point movePoint;

    public BookShelf_EX(Context context) {
        super(context);
        initView(context);
    }

    public BookShelf_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookShelf_EX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context,
                AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
        touchState = 0;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        downPoint = new Point();
        movePoint = new Point();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left + 500, top, right, bottom);
    }

    /**
     * Toggles the panel, but only when no animation is running. With maxScroll 400 and scrollX
     * -400, it scrolls by +400 back to 0. In any other position it starts from x 0 and scrolls by
     * -400, so a half-open shelf jumps to 0 first. The duration is twice the scaled minimum fling
     * velocity, used as milliseconds.
     */
    public final void snapToEdge() {
        if (scroller.isFinished()) {
            int dx = getScrollX();// 默认滚动到哪个位置 0或者maxScroll
            int delay = ViewConfiguration.get(getContext())
                    .getScaledMinimumFlingVelocity() << 1;
            if (Math.abs(dx) == maxScroll) {
                scroller.startScroll(dx, 0, Math.abs(dx), 0, delay);// 滚到到0
            } else {
                scroller.startScroll(0, 0, -maxScroll, 0, delay);// 滚到maxscroll的位置
            }
            postInvalidate();
        }
    }


    /**
     * Animates y from yPosY by yNegY pixels over 300 ms. x is pinned to 0 for the whole run,
     * because computeScroll applies both coordinates, so an open shelf snaps closed.
     */
    public final void scrollVerticalBy(int yPosY, int yNegY) {
        scroller.startScroll(0, yPosY, 0, yNegY, 300);
        postInvalidate();
    }

    public final void setSideListener(OnSlideStateListener paramOnSlideStateListener) {
        sideListener = paramOnSlideStateListener;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            scrollTo(newX, newY);
            postInvalidate();

            if (sideListener != null && scroller.isFinished()) {
                sideListener.onSlideStateChanged(Math.abs(getScrollX()) > 0);
            }
        }
    }

    /**
     * True for any non-zero scrollX, including a shelf that is only partly dragged.
     */
    public final boolean isScrolled() {
        return Math.abs(getScrollX()) > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        // Measured widths exist only after layout, so maxScroll is read here on demand. If the
        // width is still 0, the next event tries again.
        if (maxScroll == 0) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup = (ViewGroup) viewGroup.getChildAt(0);
            if (viewGroup != null) {
                maxScroll = viewGroup.getMeasuredWidth();
            }
        }
        int action = event.getAction();
        // Once a drag is claimed, later moves are intercepted without checking again.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != 0) {
            result = true;
        } else {
            final float x = event.getX();
            final float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    downPoint.x = (int) x;
                    downPoint.y = (int) y;

                    // Touching during an animation claims the gesture at once, and onTouchEvent
                    // then stops the animation.
                    this.touchState = this.scroller.isFinished() ? 0 : 1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    movePoint.x = (int) x;
                    movePoint.y = (int) event.getY();

                    // A drag is claimed when the getDistance value from the down point reaches
                    // touchSlop and the getSlope value exceeds 2 in magnitude.
                    int distanceX = ScreenUtil.getDistance(downPoint, movePoint);
                    float distanceY = ScreenUtil.getSlope(downPoint, movePoint);

                    if (distanceX >= this.touchSlop && Math.abs(distanceY) > 2.0f) {
                        this.touchState = 1;//处理左右滑动的意图
                    }
                    break;
            }

            // Returning true takes the rest of the gesture from the children and sends it to
            // onTouchEvent.
            result = this.touchState != 0;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        float fX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the finger takes over from the current position.
                if (!scroller.isFinished() && scroller != null) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                }
                this.lastTouchX = fX;

                // A tracker is created only if none exists yet.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Measured in pixels per second; a positive value means the finger moved right.
                int velocityX = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                }

                touchState = 0;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                }
                this.velocityTracker = null;

                int scrollX = getScrollX();

                // Same threshold as snapToEdge, but here it is compared against pixels per second.
                int delay = ViewConfiguration.get(getContext())
                        .getScaledMinimumFlingVelocity() << 1;
                // 快速滑动时直接打开或收起
                if (Math.abs(velocityX) > delay) {
                    // A rightward fling opens the panel: with maxScroll 400 and scrollX -120, it
                    // scrolls by -280 to -400. A leftward fling scrolls back to 0. Both use the
                    // Scroller's default duration.
                    if (velocityX > 0) {
                        scroller.startScroll(scrollX, 0, -maxScroll - scrollX, 0);
                        postInvalidate();
                        break;
                    } else if (velocityX < 0) {
                        scroller.startScroll(scrollX, 0, -scrollX, 0);
                        postInvalidate();
                        break;
                    }
                }

                // Without a fling, the position decides the resting edge.
                int absScrollX = Math.abs(scrollX);
                // Shelf pushed left of its rest position: return to 0 with a duration of
                // min(maxScroll / 2, scrollX) ms.
                if (scrollX > 0) {
                    scroller.startScroll(scrollX, 0, -scrollX, 0, Math.min(maxScroll>>1, Math.abs(
                            -scrollX)));
                    postInvalidate();
                    break;
                } else if (scrollX < 0 && absScrollX <= 0.3 * maxScroll) {
                    scroller.startScroll(scrollX, 0, absScrollX, 0);//左侧拉
                } else if (absScrollX > 0.3 * maxScroll) {
                    int tempScroll = absScrollX - maxScroll;
                    if (tempScroll > 0) {
                        scroller.startScroll(scrollX, 0, tempScroll, 0);//左侧拉回
                    } else if (absScrollX - maxScroll < 0) {
                        scroller.startScroll(scrollX, 0, tempScroll, 0);//左侧拉开
                    }
                } else {
                    break;
                }

                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // fOffset is how far the finger moved left since the last event. Negative offsets
                // make scrollX more negative, revealing the panel.
                float fOffset = lastTouchX - fX;
                int scrollXnow = getScrollX();

                boolean scrollAllowed = false;
                // Moving right is allowed only while |scrollX| < maxScroll, and moving left only
                // while scrollX < 0. The last delta can still overshoot: -390 plus a 30 px
                // rightward move reaches -420, which the release handler pulls back.
                if (!(fOffset < 0.0f ? Math.abs(scrollXnow) < maxScroll :
                        scrollXnow < 0)) {
                    scrollAllowed = false;
                } else {
                    scrollAllowed = true;
                }

                if (scrollAllowed) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);
                    scrollBy((int) fOffset, 0);
                }

                // Updated even when the move was refused, so turning back doesn't jump by the
                // distance built up.
                lastTouchX = fX;
                break;
        }
        return touchState != 0 ? true : result;
    }
}
