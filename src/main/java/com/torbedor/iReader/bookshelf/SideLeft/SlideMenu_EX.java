/*
 * Side menu frame that reads its width percentage from styled attributes, passes touches to a
 * gesture detector, and fills its head and scroll content from SlideConfig and a map supplied by
 * the caller. bindData looks up the slideLeft_head and slideLeft_content children by id, so it
 * must run after they exist in the layout. setWidthByPercent sizes the frame from a given width
 * using the percentage read at construction.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.bookshelf.chapter.SlideConfig;

import java.util.LinkedHashMap;

public class SlideMenu_EX extends FrameLayout {
    /**
     * Percentage applied to a given width; it stays 0 when the attribute is absent, which makes
     * setWidthByPercent produce a zero width.
     */
    private int widthPercent;
    SlideGestureDetector gestureDetector;
    private SlideScrollView scrollContent;


    public SlideMenu_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideMenu_EX(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attrArray = context.obtainStyledAttributes(attrs, com.chaozh.iReader.res.Styleable.SlideMenu);
        // The value at index 5 is read only when present, so otherwise the field keeps 0.
        if (attrArray.hasValue(5)) {
            this.widthPercent = attrArray.getInt(5, 1);
        }
        if (attrArray.hasValue(2)) {
            // the resource id is read but not applied
            attrArray.getResourceId(2, 0);
        }
        // Recycling releases the TypedArray, so it must not be read after this point.
        attrArray.recycle();
        this.gestureDetector = new SlideGestureDetector(this, new GestureDetector.SimpleOnGestureListener());
        // The touch listener feeds every event to gestureDetector and consumes it.
        setOnTouchListener(new SlideTouchListener(this));
        setDrawingCacheEnabled(true);
    }

    public final void setWidthByPercent(int width) {
        // Example: widthPercent 80 and width 720 give 80*720/100 = 576 px wide at full height.
        // Multiplying before dividing keeps integer precision.
        super.setLayoutParams(new LayoutParams(((this.widthPercent * width) / 100), LayoutParams.MATCH_PARENT));
    }

    public final void bindData(LinkedHashMap lists, OnSlideItemClickListener listener) {
        View headView = findViewById(R.id.slideLeft_head);
        SlideConfig.getInstance();
        headView.setBackgroundDrawable(SlideConfig.getSlideDrawable(SlideConfig.getInstance().getBanner()));
        // On a later bind the cached scroll view is cleared before new data is set; on the first
        // call it is looked up by id.
        if (this.scrollContent != null) {
            this.scrollContent.removeAllViews();
        } else {
            this.scrollContent = (SlideScrollView) findViewById(R.id.slideLeft_content);
        }
        this.scrollContent.setData(lists, listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
