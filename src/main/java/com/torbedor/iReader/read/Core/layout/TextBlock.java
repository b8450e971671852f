/*
 * Positions a laid-out block and derives its horizontal and vertical insets from the ParaStyle
 * chain. Each walk uses the scaled getters, so its results depend on the scale that
 * Layouter.layoutLines set. Children hold TextPiece objects, and their widths and mergeability
 * decide the effective alignment when align is none.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

import java.util.ArrayList;

/**
 * Layout block whose firstPiece heads a ParaStyle chain; the methods below sum or subtract scaled
 * margins and paddings along it. left starts at -1.
 */
public abstract class TextBlock {
    public float width;
    public float height;
    public float spacing;
    public float baseline;
    public float marginTop;
    public float marginBottom;
    public ParaStyle firstPiece;
    public boolean visible;
    public boolean fullWidth;
    public boolean wrapped;
    protected Alignment align;
    public boolean splittable;
    public boolean cleared;
    public boolean dirty;
    protected float left;
    protected float top;
    public ArrayList children;

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    public TextBlock() {
        left = -1.0f;
        top = 0.0f;
        children = new ArrayList();
    }

    public final float getTotalHeight() {
        float totalMargin = 0.0f;
        // Adds each style's scaled left margin and left padding, e.g. two styles with margin 2 and
        // padding 1 each give 6.
        for (ParaStyle currentStyle = firstPiece; currentStyle != null; currentStyle = currentStyle.next) {
            totalMargin += (currentStyle.getMarginLeft() + currentStyle.getPaddingLeft());
        }
        return totalMargin;
    }

    public final float getRemainingSpace(float delta, float space, Alignment alignment) {
        // Whether or not align is set, space is subtracted only for a full-width block with
        // alignment none, e.g. delta 100 and space 10 give 90; otherwise the result stays 100.
        float remaining =  align != null ? delta - (!fullWidth || alignment != Alignment.none ? 0.0f : space) : delta - ((fullWidth && alignment == Alignment.none) ? space : 0.0f);
        // Every style's horizontal margins and paddings are then taken off, so nested styles
        // narrow the remaining width cumulatively.
        for (ParaStyle currentStyle = firstPiece; currentStyle != null; currentStyle = currentStyle.next) {
            remaining -= (currentStyle.getMarginLeft() + currentStyle.getMarginRight() + currentStyle.getPaddingLeft() + currentStyle.getPaddingRight());
        }
        return remaining;
    }

    public final float getOffsetBefore(boolean fromBottom, ParaStyle target) {
        ParaStyle currentStyle = firstPiece;
        // The total starts below zero by the first style's margin, so that style adds only its
        // padding, e.g. top margin 3 and padding 1 give 1. A null firstPiece throws
        // NullPointerException.
        float deltaY = 0.0f - (fromBottom ? firstPiece.getMarginTop() : firstPiece.getMarginBottom());
        for (; currentStyle != null; currentStyle = currentStyle.next) {
            deltaY += fromBottom ? currentStyle.getMarginTop() + currentStyle.getPaddingTop() : currentStyle.getMarginBottom() + currentStyle.getPaddingBottom();
            // ParaStyle does not override equals, so this matches target by identity. If target is
            // not in the chain, the sum covers every style.
            if (currentStyle.equals(target)) {
                break;
            }
        }
        return deltaY;
    }

    public final float getOffsetRange(boolean inclusive, boolean fromBottom, ParaStyle target) {
        ParaStyle currentStyle;
        if (fromBottom) {
            currentStyle = target;
        } else {
            currentStyle = firstPiece;
        }
        // The contribution of the starting style is cancelled: fully when fromBottom is set, and
        // down to its padding otherwise. For example, left margin 2, padding 1 and inclusive give
        // 0 when starting at target and 1 when starting at firstPiece. With fromBottom the walk
        // runs from target to the end of the chain; otherwise it runs from firstPiece up to
        // target.
        float baseOffset = 0.0f - (inclusive ? fromBottom ? currentStyle.getMarginLeft() + currentStyle.getPaddingLeft() : currentStyle.getMarginLeft() : fromBottom ? currentStyle.getMarginRight() + currentStyle.getPaddingRight() : currentStyle.getMarginRight());
        for (; currentStyle != null; currentStyle = currentStyle.next) {
            baseOffset += inclusive ? currentStyle.getMarginLeft() + currentStyle.getPaddingLeft() : currentStyle.getMarginRight() + currentStyle.getPaddingRight();
            if (!fromBottom && currentStyle.equals(target)) {
                break;
            }
        }
        return baseOffset;
    }

    public final void setPosition(float x, float y) {
        left = x;
        top = y;
    }

    public final void setAlign(Alignment alignment) {
        align = alignment;
    }

    public final Alignment getAlign() {
        Alignment result;
        int i;
        // A null align returns none without looking at the children.
        if (align == null) {
            result = Alignment.none;
        } else {
            if (align == Alignment.none) {
                // centered when the first piece with a width is mergeable
                if (children != null) {
                    int count = children.size();
                    int seenVisible = 0;
                    int rightAnchored = 0;
                    for (i = 0; i < count; i++) {
                        TextPiece child = (TextPiece) children.get(i);
                        if (child.getWidth() > 0.0f) {
                            // Each child with width rewrites the flag, but only the first can set
                            // it to 1. The block is therefore centered only when the first visible
                            // child is mergeable and no later child has width, e.g. a second child
                            // of width 5 resets it.
                            rightAnchored = (seenVisible == 0 && (child.isMergeable())) ? 1 : 0;
                            seenVisible = 1;
                        }
                    }
                    i = rightAnchored;
                } else {
                    i = 0;
                }
                if (i != 0) {
                    return Alignment.center;
                }
            }
            // Any explicit alignment other than none is returned unchanged.
            result = align;
        }
        return result;
    }
}
