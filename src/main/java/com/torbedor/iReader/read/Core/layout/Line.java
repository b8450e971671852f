/*
 * Represents one laid-out row of TextPieces and answers questions about it from its children: the
 * source positions at its two ends, its width and height, and how to draw it. edgeStart, edgeEnd,
 * getEdgeCharCount and getBounds read the first child for the start side and the last child for
 * the end side. They return -1 or null when there is no child to read.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.LineBounds;

/**
 * One layout row. Its TextPieces sit in children, from its left x; top is the y that baseline is
 * subtracted from.
 */
public final class Line extends TextBlock {
   /**
    * When the first style's italic flag is set, that style's line height replaces the given width;
    * otherwise width comes back unchanged.
    */
   public final float resolveWidth(float width) {
      return this.firstPiece != null && this.firstPiece.style.isItalic()?this.firstPiece.getLineHeight():width;
   }
   
   /**
    * isBefore false reads the first child and true the last; -1 means no children or a null child
    * at that end. The value is the piece's getBreakCount, which getBounds stores as the chapter.
    */
   public final int edgeStart(boolean isBefore) {

      int size = this.children.size();
      int i = -1;
      if(size > 0) {
         TextPiece first;
         if(!isBefore) {
            first = (TextPiece)this.children.get(0);
            if(first == null) {
               i = -1;
            } else {
               i = first.getBreakCount();
            }
         } else {
            first = (TextPiece)this.children.get(size - 1);
            if(first == null) {
               i = -1;
            } else {
               i = first.getBreakCount();
            }
         }
      }
      return i;

   }
   
   /**
    * Uses the same choice of end as edgeStart and returns the piece's line count, which getBounds
    * stores as the element.
    */
   public final int edgeEnd(boolean isBefore) {
      int size = this.children.size();
      int i = -1;
      if(size > 0) {
         TextPiece last;
         if(!isBefore) {
            last = (TextPiece)this.children.get(0);
            if(last == null) {
               i = -1;
            } else {
               i = last.getLineCount();
            }
         } else {
            last = (TextPiece)this.children.get(size - 1);
            if(last == null) {
               i = -1;
            } else {
               i = last.getLineCount();
            }
         }
      }
      return i;
   }
   
   /**
    * Uses the same choice of end again, and also passes isBefore on to the piece, matching
    * getBounds, which asks the first piece with false and the last with true.
    */
   public final int getEdgeCharCount(boolean isBefore, TextSource source) {
      int i = -1;
      int size = this.children.size();

      if(size > 0) {
         TextPiece last;
         if(!isBefore) {
            last = (TextPiece)this.children.get(0);
            if(last == null) {
               i = -1;
            } else {
               i = last.getCharCount(isBefore, source);
            }
         } else {
            last = (TextPiece)this.children.get(size - 1);
            if(last == null) {
               i = -1;
            } else {
               i = last.getCharCount(isBefore, source);
            }
         }
      }
      return i;
   }
   
   /**
    * Start fields come from the first piece and end fields from the last; a line with no children
    * returns null rather than empty bounds.
    */
   public final LineBounds getBounds(TextSource source) {
      LineBounds bounds = new LineBounds();
      TextPiece first = this.getFirstItem();
      TextPiece last = this.getLastItem();
      if(first != null && last != null) {
         bounds.setChapter(true, first.getBreakCount());
         bounds.setElement(true, first.getLineCount());
         bounds.setOffset(true, first.getCharCount(false, source));
         bounds.setChapter(false, last.getBreakCount());
         bounds.setElement(false, last.getLineCount());
         bounds.setOffset(false, last.getCharCount(true, source));
      } else {
         bounds = null;
      }
      return bounds;
   }
   
   /**
    * Pieces are drawn left to right from left, each advancing by its width. dirty (a piece with
    * a link) and cleared (an image) are set here and cleared by reset.
    */
   public final void drawItems(Canvas canvas, Paint paint) {
      float llocalLeft = this.left;

      float localTop = this.top - this.baseline;
      TextPiece item;
      for(int i = 0; i < this.children.size(); ++i) {
         item = (TextPiece)this.children.get(i);
         if(item != null) {
            item.draw(canvas, paint, llocalLeft, localTop);
            super.dirty |= item.getText() != null;
            super.cleared |= item.isSplittable();
            llocalLeft += item.getWidth();
         }
      }

   }
   
   public final void reset() {
      super.cleared = false;
      super.dirty = false;
   }

   /** With below set, the line's top spacing is given below its text instead. */
   public final float getBaselineOffset(boolean below) {
      return below ? this.spacing : 0.0F;
   }

   public final float getLeft() {
      return this.left;
   }
   
   @Override
   public final float getContentWidth() {
      // Sum of the child widths; a Spacer adds nothing.
      int size = this.children.size();
      float contentWidth = 0.0F;
      for(int i = 0; i < size; ++i) {
         contentWidth += ((TextPiece)this.children.get(i)).getWidth();
      }

      return contentWidth;
   }

   @Override
   public final float getContentHeight() {
      // Tallest child plus spacing and baseline: children of 20, 28 and 24 with spacing 6 and
      // baseline 4 give 28 + 6 + 4 = 38. No children gives spacing + baseline.
      float mLineaHeight = 0.0F;
      int size = this.children.size();

      // tallest child
      for(int i = 0; i < size; ++i) {
         float aChildHeight = ((TextPiece)this.children.get(i)).getHeight();

         if(mLineaHeight > aChildHeight) {
            aChildHeight = mLineaHeight;
         }

         mLineaHeight = aChildHeight;
      }

      return this.spacing + this.baseline + mLineaHeight;
   }
   
   /**
    * Returns null for an empty line, by catching the index exception.
    */
   public final TextPiece getFirstItem() {
      TextPiece item = null;
      try {
         item = (TextPiece)this.children.get(0);
      } catch (IndexOutOfBoundsException ignored) {
         ;
      }

      return item;
   }
   
   /**
    * Same for the last child.
    */
   public final TextPiece getLastItem() {
      TextPiece  item = null;
      
      try {
         item = (TextPiece)this.children.get(this.children.size() - 1);
      } catch (IndexOutOfBoundsException ignored) {
         ;
      }

      return item;
   }
}
