/*
 * A Gallery that shows one PDF page per item and splits each drag between panning the zoomed page
 * and moving to a neighbouring page. onScroll checks the page's matrix offsets against the display
 * size from PageMetrics. While the page still has content beyond the screen edge in the drag
 * direction, it pans the PageView; otherwise it lets the Gallery scroll. onFling turns any
 * horizontal fling into a one-item step, and onTouchEvent passes the velocity at release to the
 * PageView. A two-finger move stamps lastMoveTime, which suppresses scrolls and release flings for
 * the next 600 ms.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.PDF.core.PdfEngine;
import com.torbedor.iReader.app.AppUtil;

public class PagesGallery extends Gallery {
	/**
	 * Page view of the selected item; onScroll and onTouchEvent replace it with the current item's
	 * view before using it.
	 */
	public PageView page;
	public long lastAnimTime;
	public long lastSwipeTime;
	protected long pendingTime;
	VelocityTracker velocityTracker;
	Runnable callback;
	private int pageCount;
	long lastMoveTime;
	float lastDistX;
	float lastDistY;
	float totalMove;
	int itemCount;
	private float flingFactor;
	private long lastTipTime;
	private boolean multiTouch = false;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	GestureDetector gestureDetector;

	public PagesGallery(Context paramContext) {
		super(paramContext);
		computeFlingFactor();
	}

	public PagesGallery(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		computeFlingFactor();
	}

	public PagesGallery(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		computeFlingFactor();
		ViewConfiguration vc = ViewConfiguration.get(paramContext);
		this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		this.gestureDetector = new GestureDetector(new PagesGestureListener(
				this));
		setOnTouchListener(new PagesTouchListener(this));
	}

	// Lets the touch listener fall back to the Gallery's own touch handling
	boolean superOnTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Throttles tips to one toast per 3000 ms. For example, a tip at 10000 ms blocks any other
	 * until 13000 ms, and a blocked tip is dropped, not queued.
	 */
	final void showTip(int paramInt) {
		if (System.currentTimeMillis() - this.lastTipTime >= 3000L) {
			AppUtil.showToast(paramInt);
			this.lastTipTime = System.currentTimeMillis();
		}
	}

	/**
	 * Gives -15 times the cube of the display height over 800, clamped so it is never above -15: a
	 * ratio of 2 gives -120, while a ratio of 1 or below gives -15.
	 */
	private void computeFlingFactor() {
		this.flingFactor = (float) (-1.0D * Math
				.pow(PageMetrics.getDisplayHeight() / 800, 3.0D) * 15.0D);
		if (this.flingFactor > -15.0F) {
			this.flingFactor = -15.0F;
		}
	}

	public final void setPageCount(int paramInt) {
		this.pageCount = paramInt;
	}

	public final void setPageView(PageView paramPageView) {
		this.page = paramPageView;
	}

	public final void setCallback(Runnable paramRunnable) {
		this.callback = paramRunnable;
	}

	/**
	 * Compares the selected item's pageIndex with itemCount, not with pageCount. Any failure, such
	 * as a selected view that is not a PageItem, yields false.
	 */
	public final boolean isLastPageSelected() {
		try {
			PageItem pageItem = ((PageItem) getSelectedView());
			if (pageItem != null) {
				boolean isLastPage = pageItem.pageIndex >= this.itemCount - 1;
				return isLastPage;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public final void nextPage() {
		float[] arrayOfFloat = new float[9];
		PageView localPageView1 = this.page;
		localPageView1.getPageMatrix().getValues(arrayOfFloat);
		float f1 = this.page.scaleFor(this.page.getZoom());
		float f2 = this.page.getPageWidth();
		// Bounded by pageCount, so nothing happens on the last page; previousPage below likewise
		// stays on the first page.
		int i = getSelectedItemPosition() + 1;
		if (i < this.pageCount)
			setSelection(i);
	}

	public final void setItemCount(int paramInt) {
		this.itemCount = paramInt;
	}

	public final void previousPage() {
		float[] arrayOfFloat = new float[9];
		PageView localPageView = this.page;
		localPageView.getPageMatrix().getValues(arrayOfFloat);
		int i = getSelectedItemPosition() - 1;
		if (i >= 0)
			setSelection(i);
	}

	/**
	 * Lets each child that implements Recyclable release its resources; other children are left as
	 * they are.
	 */
	public final void invalidateChildren() {
		int childCount = super.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View localView = super.getChildAt(i);
			if ((localView instanceof Recyclable)) {
				((Recyclable) localView).recycle();
			}
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View paramView,
			Transformation paramTransformation) {
		// A cleared transformation together with true means every child is drawn with the identity
		// transform, so the Gallery applies no per-child effect.
		paramTransformation.clear();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent firstEvent, MotionEvent lastEvent,
			float velocityX, float velocityY) {
		int pageIndex = ((PageItem) getSelectedView()).pageIndex;
		float f2 = this.page.scaleFor(this.page.getZoom())
				* this.page.getPageWidth();
		float[] arrayOfFloat = new float[9];
		this.page.getPageMatrix().getValues(arrayOfFloat);
		// values[2] is the page's horizontal translation, so f6 is the page's left edge on screen
		// and f7 its right edge. The checks below use -5 and the display width + 5 as 5 px
		// tolerances for being at the page edge.
		float f6 = arrayOfFloat[2];
		float f7 = f2 + f6;
		if ((velocityX > 0) && (velocityY < 5) && (pageIndex <= 0)
				&& (f6 > -5))
			showTip(R.string.tip_already_first_page);
		else if ((velocityX < 0) && (velocityX < 5)
				&& (pageIndex >= this.itemCount - 1)
				&& (f7 < 5 + PageMetrics.getDisplayWidth()))
			showTip(R.string.tip_already_last_page);
		// The edge tips above are shown even when gestures are locked; only the page change is
		// blocked.
		if (PdfEngine.isGestureLocked()) {
			return true;
		}

		// Key codes 21 and 22 are the D-pad left and right keys. A positive velocity moves to the
		// previous item and a negative one to the next, one item per fling regardless of speed.
		if (velocityX > 0) {
			this.onKeyDown(21, null);
			return true;
		} else if (velocityX < 0) {
			this.onKeyDown(22, null);
			return true;
		} else {
			int scrollDistance = (int) (20 * getResources()
					.getDisplayMetrics().density + 0.5f);

			if (velocityX > scrollDistance) {
				float fVelocityX = 10;
				return super.onFling(firstEvent, lastEvent, fVelocityX,
						velocityY);

			} else if (velocityX < -scrollDistance) {
				float fVelocityX = -10;
				return super.onFling(firstEvent, lastEvent, fVelocityX,
						velocityY);

			} else {
				return super.onFling(firstEvent, lastEvent, velocityX,
						velocityY);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean handled;
		// Each of these cases consumes the scroll without moving anything: two or more pointers
		// (the first single-pointer event after them is also swallowed), a two-finger move in the
		// last 600 ms, a gesture lock, or an animation in the last 400 ms.
		if (MotionUtil.getPointerCount(e2) >= 2) {
			this.multiTouch = true;
			handled = true;
		} else if (this.multiTouch) {
			this.multiTouch = false;
			handled = true;
		} else if (System.currentTimeMillis() - this.lastMoveTime < 600L) {
			handled = true;
		} else if (PdfEngine.isGestureLocked()) {
			handled = true;
		} else if (System.currentTimeMillis() - this.lastAnimTime < 400L) {
			handled = true;
		} else {
			View selectedView = this.getSelectedView();
			if (selectedView instanceof PageItem) {
				Object view = ((PageItem) selectedView).getPageView();
				if (view != null) {
					this.page = (PageView) view;
					this.page.beginScroll();
					float absDistX = Math.abs(distanceX);
					float absDistY = Math.abs(distanceY);
					// In fit-width mode a drag that is not clearly horizontal becomes vertical
					// only: dx 12 and dy 10 give a ratio of 1.2, which is below 1.5, so dx becomes
					// 0.
					if (this.page.isFitWidth() && (absDistX / absDistY < 1.5F)) {
						distanceX = 0.0f;
						absDistX = 0.0f;
					}
					this.lastDistX = distanceX;
					this.lastDistY = distanceY;
					// totalMove accumulates the drag length, and onTouchEvent compares it with 10
					// on release.
					this.totalMove = this.totalMove + (Math.abs(distanceX) + Math.abs(distanceY));
					float windowWidth = (float) PageMetrics.getDisplayWidth();
					float windowHeight = (float) PageMetrics.getDisplayHeight();
					float[] values = new float[9];
					this.page.getPageMatrix().getValues(values);
					float zoom = this.page.scaleFor(page.getZoom());
					float pageWidth = ((float) this.page.getPageWidth()) * zoom;
					float pageHeight = ((float) this.page.getPageHeight()) * zoom;
					// A page that fits the display in both directions cannot be panned, so the
					// whole drag goes to the Gallery.
					if ((int) pageWidth <= windowWidth
							&& (int) pageHeight <= windowHeight) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						// values[2] and values[5] are the matrix's X and Y translation, so pXOff
						// and pYOff give the page's top-left corner on screen.
						float pXOff = values[2];
						float pageRight = pXOff + pageWidth;
						Rect vr = new Rect();
						this.page.getGlobalVisibleRect(vr);
						float pYOff = values[5];
						float pageBottom = pYOff + pageHeight;
						float maxLeft = -pageWidth + (float) PageMetrics.getDisplayWidth();
						float maxTop = -pageHeight + (float) PageMetrics.getDisplayHeight();
						float adjustX = -distanceX;
						float adjustY = -distanceY;
						// Clamps the pan so the page edge never moves past the screen edge. With a
						// 720 px display and a 1000 px page, maxLeft is -280; at pXOff -250 with
						// distanceX 50, -300 would overshoot, so adjustX becomes -30.
						if (pYOff - distanceY > 0.0F) {
							adjustY = 0.0f - pYOff;
						} else if (pYOff - distanceY < maxTop) {
							adjustY = maxTop - pYOff;
						}
						if (pXOff - distanceX > 0.0F) {
							adjustX = 0.0f - pXOff;
						} else if (pXOff - distanceX < maxLeft) {
							adjustX = maxLeft - pXOff;
						}
						if (pYOff > 0.0f && distanceY < 0.0f) {
							distanceY = 0.0f;
						}
						if (pageBottom < (float) PageMetrics.getDisplayHeight()
								&& distanceY > 0.0f) {
							distanceY = 0.0f;
						}
						// A page dimension smaller than the display is not panned along that axis.
						if (pageWidth < windowWidth) {
							adjustX = 0.0f;
						}
						if (pageHeight < windowHeight) {
							adjustY = 0.0f;
						}
						// A mostly vertical drag on a page taller than the screen pans only
						// vertically and never changes the page.
						if (absDistX <= 10.0F
								&& absDistY > 2.0F
								&& pageHeight > (float) PageMetrics.getDisplayHeight()) {
							this.page.scrollBy(0.0F, adjustY, true);
						} else {
							// A positive distanceX means the finger moved left. The Gallery
							// scrolls on when the page view is already offset (its visible left
							// edge is past 0) or the page's right edge is on screen; otherwise the
							// page pans. The rightward branch mirrors this using the left edge.
							if (distanceX > 0.0f) {
								if (vr.left > 0) {
									super.onScroll(e1, e2, distanceX, distanceY);
								} else if (pageRight <= (float) PageMetrics
										.getDisplayWidth()) {
									super.onScroll(e1, e2, distanceX, distanceY);
								} else {
									this.page.scrollBy(adjustX, adjustY, true);
								}
							} else if (distanceX < 0.0f) {
								if (vr.right < PageMetrics.getDisplayWidth()) {
									super.onScroll(e1, e2, distanceX, distanceY);
								} else if (pXOff >= 0.0f) {
									super.onScroll(e1, e2, distanceX, distanceY);
								} else {
									this.page.scrollBy(adjustX, adjustY, true);
								}
							}
						}
					}
					// Returns false once the drag has been applied either to the page view or to
					// the Gallery.
					handled = false;
				} else {
					handled = super.onScroll(e1, e2, distanceX, distanceY);
				}
			} else {
				handled = super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bool2;
		// Any exception in this block is swallowed and the event is reported as consumed.
		try {
			switch (event.getAction()) {

			// 手指离开屏幕
			case MotionEvent.ACTION_UP:

				View localView = getSelectedView();
				if ((localView instanceof PageItem)) {
					Object tmpPageView = ((PageItem) localView).getPageView();
					if (tmpPageView != null) {
						page = (PageView) tmpPageView;
					}
				}

				// X y 方向上速度的计算
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				// Velocities are in pixels per second, capped at maxFlingVelocity by the
				// computeCurrentVelocity call above.
				float velocityY = velocityTracker.getYVelocity();
				float velocityX = velocityTracker.getXVelocity();
				String.format("[x:%f,y:%f][min:%d]", velocityX, velocityY,
						minFlingVelocity);

				// A release flings the page only if there was no two-finger move in the last 600
				// ms and either velocity exceeds the system minimum. In fit-width mode, a page
				// that fits the width is not flung. A slower release after more than 10 px of drag
				// posts ResetMoveRunnable to the page instead.
				if (((System.currentTimeMillis() - this.lastMoveTime > 600L) && ((Math
						.abs(velocityY) > minFlingVelocity) || (Math
						.abs(velocityX) > minFlingVelocity)))) {

					if (!PageMetrics.isFitWidthMode() || !page.isFitWidth()) {
						page.fling(velocityX, velocityY);
					}
				} else if (this.totalMove > 10.0F) {
					page.post(new ResetMoveRunnable(this));
				}

				// The tracker is recycled and cleared after every release, so each gesture needs a
				// new one.
				this.velocityTracker.recycle();
				this.velocityTracker = null;
				break;

			// 当有两个手指，且都还在屏幕上时
			case MotionEvent.ACTION_MOVE:
				if (MotionUtil.getPointerCount(event) == 2) {
					// This timestamp gates onScroll and the release fling for the next 600 ms, so
					// a pinch does not end in a page drag or fling.
					this.lastMoveTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
			// Every event still reaches the Gallery's own handling after the cases above.
			bool2 = super.onTouchEvent(event);
		} catch (Exception e) {
			e.toString();
			bool2 = true;
		}

		return bool2;
	}
}
