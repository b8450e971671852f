/*
 * Frame layout for the bookshelf screen that paints a narrow shadow strip after its children are
 * drawn. The strip appears only while the second child is scrolled to a negative scrollX. The
 * shadow is a left-to-right gradient from transparent to translucent grey, and its width is fixed
 * at construction.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.util.ScreenUtil;

public class BookShelfMain extends FrameLayout {

    private int edgeWidth;
    private GradientDrawable gradientDrawable;
    public BookShelfMain(Context paramContext) {
        super(paramContext);
        initShadow();
    }

    public BookShelfMain(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initShadow();
    }

    public BookShelfMain(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initShadow();
    }

    private void initShadow() {
        // The strip is 5 dp wide, converted to pixels once.
        edgeWidth = ScreenUtil.dipToPixel(getContext(), 5);
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000,0x55333333});
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Needs at least two children. With scrollX -300 and a 10 px edge, the strip covers x 290
        // to 300, ending exactly where the shifted content begins.
        int i = getChildAt(1).getScrollX();
        int j = Math.abs(i);
        if(i < 0) {
            gradientDrawable.setBounds(j - edgeWidth, 0, j, getHeight());
            gradientDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
