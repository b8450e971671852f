/*
 * A LinearLayout whose draw, layout and measure overrides only call the superclass, so it lays out
 * and paints exactly like a plain LinearLayout.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

public final class HighlightMenuLayout extends LinearLayout {

  public HighlightMenuLayout(Context context) {
    super(context);
  }

  /**
   * These overrides add no behavior; they are places for custom drawing or sizing.
   */
  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
