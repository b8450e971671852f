/*
 * Paints shelf boards behind the list rows: a left edge bitmap, a middle tile stretched to the
 * remaining width, and a right edge bitmap. Bitmaps come from the theme manager, with ImageCache
 * as fallback, and the list is padded by the edge widths. onDraw paints a board at each child's
 * top, stretching one board over a HeadMsgView. It then stacks boards of edge height down to the
 * bottom before drawing the list itself. Touches are consumed while the enclosing BookShelf_EX is
 * scrolled.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.chaozh.iReader.res.Styleable;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.head.HeadMsgView;

public class View_BookShelfList extends ListView {

    /**
     * Middle part of each board. onLayout replaces it with a scaled copy, and onDraw paints
     * nothing while it is null or recycled.
     */
    private Bitmap shadowTile;

    private Bitmap leftEdge;

    private Bitmap rightEdge;

    private int leftEdgeResId; // 书架左边图片ID
    private int rightEdgeResId;// 书架右边图片ID
    private int shadowResId; // 书架中间图片ID
    /**
     * Top of the last board painted. It is never reset between frames, so a board at that same y
     * is skipped, including on a later draw.
     */
    private int lastDrawY = -1;

    /**
     * Reads no attributes and loads no bitmaps, so onDraw returns early until loadBitmaps is
     * called.
     */
    public View_BookShelfList(Context context) {
        super(context);
        super.setDivider(null); // 取消分割条
        super.setDividerHeight(0);

    }

    public View_BookShelfList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public View_BookShelfList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        super.setDivider(null); // 取消分割条
        super.setDividerHeight(0);

        // Inflate the styled attributes
        final TypedArray array = context.obtainStyledAttributes(attrs,
                Styleable.BookShelfList, defStyle, 0);

        // Indexes 2, 3 and 4 of the BookShelfList styleable give the left, middle and right
        // resource ids, with 0 when absent.
        leftEdgeResId = array.getResourceId(2, 0);
        shadowResId = array.getResourceId(3, 0);
        rightEdgeResId = array.getResourceId(4, 0);

        loadBitmaps(false);

        array.recycle();

        // Padding equal to the edge widths keeps row content over the middle tile.
        if (leftEdge != null && rightEdge != null) {
            setPadding(leftEdge.getWidth(), getPaddingTop(),
                    rightEdge.getWidth(), getPaddingBottom());
        }
    }

    /**
     * forceLoad reloads all three from the theme manager; otherwise only missing ones load. If any
     * is still null afterwards, all three are replaced from ImageCache, so the edges and the tile
     * come from one source.
     */
    public final void loadBitmaps(boolean forceLoad) {
        if (forceLoad) {
            shadowTile = AppUtil.themeManager.getBitmap(shadowResId);
            leftEdge = AppUtil.themeManager.getBitmap(leftEdgeResId);
            rightEdge = AppUtil.themeManager.getBitmap(rightEdgeResId);
        } else {
            if (shadowTile == null) {
                shadowTile = AppUtil.themeManager.getBitmap(shadowResId);
            }
            if (leftEdge == null) {
                leftEdge = AppUtil.themeManager.getBitmap(leftEdgeResId);
            }
            if ( rightEdge == null) {
                rightEdge = AppUtil.themeManager.getBitmap(rightEdgeResId);
            }
        }
        
        if (shadowTile == null || rightEdge == null || leftEdge == null) {
            shadowTile = ImageCache.getInstance().getBitmap(shadowResId, null);
            rightEdge = ImageCache.getInstance().getBitmap(rightEdgeResId, null);
            leftEdge = ImageCache.getInstance().getBitmap(leftEdgeResId, null);
        }
    }

    public final int getEdgeWidth() {
        return leftEdge != null ? leftEdge.getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();

        // Scales the tile so left edge, tile and right edge together span the width: 720 px with
        // 30 px edges gives a 660 px tile. The old bitmap is recycled, and the width check stops
        // this from repeating on later layouts.
        if (leftEdge != null && rightEdge != null && shadowTile != null) {
            final int shadowWidth = width - leftEdge.getWidth()
                    - rightEdge.getWidth();

            if (shadowWidth > 0 && shadowTile.getWidth() != shadowWidth) {
                final Bitmap oldShadow = shadowTile;

                shadowTile = Bitmap.createScaledBitmap(shadowTile, shadowWidth,
                        shadowTile.getHeight(), false);

                oldShadow.recycle();                
            }
        }
    }

    public final int getEdgeHeight() {
        return leftEdge == null ? 0 : leftEdge.getHeight();
    }

    /**
     * One board at the bitmaps' natural height: left edge at x 0, the tile right after it, then
     * the right edge. Skipped when offsetTop equals lastDrawY.
     */
    private final void drawEdgeRow(int offsetTop, Canvas canvas) {
        if (lastDrawY != offsetTop) {
            canvas.drawBitmap(leftEdge, 0, offsetTop, null);
            int left = 0;
            int right = left + leftEdge.getWidth();
            canvas.drawBitmap(shadowTile, right, offsetTop, null);
            right += shadowTile.getWidth();
            canvas.drawBitmap(rightEdge, right, offsetTop, null);
            lastDrawY = offsetTop;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list must sit two levels under a BookShelf_EX. While that is scrolled away from 0,
        // every touch stops here and never reaches the rows.
        BookShelf_EX parent = (BookShelf_EX) getParent().getParent();
        if (parent.isScrolled())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowTile == null || shadowTile.isRecycled()) {
            return;
        }
        int count = getChildCount();
        int parentHeight = getHeight();
        int top = 0;

        View view = null;

        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            top = view.getTop();
            // A header gets one board as tall as the tile plus the header, with the edges
            // stretched to match. With a 100 px header and a 40 px tile, the board spans top to
            // top + 140.
            if (view instanceof HeadMsgView)
            {
                
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                rect.right = shadowTile.getWidth();
                rect.bottom = shadowTile.getHeight() + view.getHeight();
                if (lastDrawY != top)
                {
                    rect.top += top;
                    rect.bottom += top;
                        //left
                        Rect leftRect = new Rect();
                        leftRect.left = 0;
                        leftRect.top = top;
                        leftRect.right = 0 + leftEdge.getWidth();
                        leftRect.bottom = rect.bottom;
                        canvas.drawBitmap(leftEdge, null, leftRect, null);
                        //middle
                        int left = 0;
                        int right = left + leftEdge.getWidth();
                        rect.left += right;
                        rect.right += right;
                        canvas.drawBitmap(shadowTile, null, rect, null);
                        //right
                        left = right + (rect.right - rect.left);
                        Rect rightRect = new Rect();
                        rightRect.left = left;
                        rightRect.top = top;
                        rightRect.right = left + rightEdge.getWidth();
                        rightRect.bottom = rect.bottom;
                        canvas.drawBitmap(rightEdge,null,rightRect,null);
                    lastDrawY = top;
                }
                // Skips the child right after the header, so it gets no board of its own.
                i++;
            }else
            {
                drawEdgeRow(top, canvas);
            }
        }
        leftEdge.getHeight();
        // top is the last visited child's top. Adding its height, plus the edge height after a
        // header, gives where filler boards begin. With no children, filling starts at 0.
        if (view != null && view.getHeight() != 0)
        {
            if (view instanceof HeadMsgView)
            {
                top += view.getHeight() + leftEdge.getHeight();
            }else
            {
                top += view.getHeight();
            }
        }
        
        // Fills the rest of the height with boards, so short or empty lists still show shelves.
        // With top 500, 150 px edges and height 800, boards go at 500 and 650.
        int itemHeight = leftEdge.getHeight();
        while (top < parentHeight) {
            drawEdgeRow((top), canvas);
            top += itemHeight;
        }
        super.onDraw(canvas);
    }
}
