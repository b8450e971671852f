/*
 * Paints style decorations around laid-out text blocks and works out the vertical spacing those
 * styles add. drawLines and layoutSpacing both group the TextBlocks in an index range by each
 * ParaStyle on their firstPiece/next chain, keep the groups in the shared fragmentsByItem map, and
 * then use each group's first and last block. drawLines turns those two blocks into a rectangle
 * that it fills, covers with an image or outlines, while layoutSpacing adds the style's padding to
 * their margins. measureHeight counts each style's padding once across calls, through the visited
 * set, until clear empties it.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DecorationPainter {
   private int pageWidth;
   /**
    * Maps each style to the blocks it spans, in range order, so index 0 is the top block and the
    * last index the bottom one. The LinkedHashMap's insertion order decides paint order. drawLines
    * and layoutSpacing each clear it first, so it holds only the latest call's grouping.
    */
   Map fragmentsByItem = new LinkedHashMap();
   HashSet visited = new HashSet();
   private com.torbedor.iReader.JNI.NativePageSource source;
   private Paint paint;
   
   public DecorationPainter(com.torbedor.iReader.JNI.NativePageSource source, int pageWidth) {
      this.source = source;
      this.pageWidth = pageWidth;
      this.paint = new Paint();
      this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.paint.setColor(0x6600FF00);
      this.paint.setStrokeWidth(2.0F);
   }
   
   /**
    * Vertical edge of a style. With top 100, offset 4 and content height 30, the top is 100 -
    * 4 - 30 = 66 and the bottom is 100 + 4 = 104.
    */
   private static float edgeOffset(boolean isBefore, TextBlock node, ParaStyle item) {
      return isBefore ? node.top - node.getOffsetBefore(isBefore, item) - node.getContentHeight() : node.top + node.getOffsetBefore(isBefore, item);
   }
   
   /**
    * Span styles hug the text from left to left plus content width. Other styles run
    * across the page, inset from each side. With pageOffset 0, pageWidth 720 and an inset of 10,
    * left is 10 and right is 710.
    */
   private float edgeOffsetAt(boolean isBefore, TextBlock node, ParaStyle item, int pageOffset) {
      if(item.style.isSpan()) {
         return isBefore?node.left - node.getOffsetRange(isBefore, false, item):node.left + node.getContentWidth() + node.getOffsetRange(isBefore, false, item);
      } else {
         return isBefore?pageOffset + node.getOffsetRange(isBefore, true, item):pageOffset + this.pageWidth - node.getOffsetRange(isBefore, true, item);
      }
   }
   
   /**
    * Draws the style boxes for blocks startIndex to endIndex - 1, skipping null entries. A box
    * takes left and top from the style's first block and right and bottom from its last, so a
    * style over three lines yields one rectangle. For each style the fill (bit 64) is painted
    * first, then the image (bit 128), then the outline (bit 32) on top.
    */
   public final void drawLines(Canvas canvas, ArrayList nodes, int startIndex, int endIndex, int pageOffset) {
      this.fragmentsByItem.clear();
      List itemKeys = new ArrayList();

      for(int i = startIndex; i < endIndex; ++i) {
         TextBlock  node = (TextBlock)nodes.get(i);
         if(node != null) {
            node.marginTop = 0.0F;
            node.marginBottom = 0.0F;
            ParaStyle curItem = node.firstPiece;
            itemKeys.clear();

            // outermost style first
            ParaStyle item;
            // Inserting at index 0 reverses the chain. When one block brings in several new
            // styles, the last style in next order enters the map first, so its box is painted
            // before the others and lies beneath them.
            for(item = curItem; item != null; item = item.next) {
               itemKeys.add(0, item);
            }

            for(int index = 0; index < itemKeys.size(); ++index) {
               item = (ParaStyle)itemKeys.get(index);
               if(this.fragmentsByItem.containsKey(item)) {
                  ((List)this.fragmentsByItem.get(item)).add(node);
               } else {
                  List list = new ArrayList();
                  list.add(node);
                  this.fragmentsByItem.put(item, list);
               }
            }
         }
      }

      for(Object itemKey : this.fragmentsByItem.keySet()) {
         List fragments = (List)this.fragmentsByItem.get(itemKey);
         if(!fragments.isEmpty()) {
            TextBlock startmostNode = (TextBlock)fragments.get(0);
            TextBlock endmostNode = (TextBlock)fragments.get(fragments.size() - 1);
            ParaStyle item = (ParaStyle)itemKey;
            item.bounds.left = (int)this.edgeOffsetAt(true, startmostNode, item, pageOffset);
            item.bounds.top = (int)edgeOffset(true, startmostNode, item);
            item.bounds.right = (int)this.edgeOffsetAt(false, endmostNode, item, pageOffset);
            item.bounds.bottom = (int)edgeOffset(false, endmostNode, item);

            if(item.style.hasAlignment()) {
               this.paint.reset();
               this.paint.setColor(item.getColor());
               this.paint.setStyle(Paint.Style.FILL);
               canvas.drawRect(item.bounds, this.paint);
            }

            if(item.style.isLink()) {
               this.paint.reset();
               Bitmap bitmap;
               // A nonzero timestamp selects an image fetched through the native page source and
               // cached under the timestamp's decimal string; otherwise the cache is asked for the
               // image named by getFontName.
               if (item.getTimestamp() != 0L) {
                  com.torbedor.iReader.JNI.NativeBitmapRequest request = new com.torbedor.iReader.JNI.NativeBitmapRequest(this.source, item.getTimestamp());
                  bitmap = com.torbedor.iReader.app.ImageCache.getInstance().getBitmap(request, String.valueOf(item.getTimestamp()));
               } else {
                  bitmap = com.torbedor.iReader.app.ImageCache.getInstance().getBitmap(item.getFontName(), null);
               }
               if (bitmap != null) {
                  byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                  // An image with a valid nine-patch chunk is stretched by its patches to fill the
                  // box; any other image is scaled whole, from its full size, into the box.
                  if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
                     NinePatch np = new NinePatch(bitmap, ninePatchChunk, null);
                     np.draw(canvas, item.bounds, this.paint);
                  } else {
                     Rect ninerect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                     canvas.drawBitmap(bitmap, ninerect, item.bounds, this.paint);
                  }
               }
            }

            if(item.style.isUnderlined()) {
               this.paint.reset();
               this.paint.setColor (item.getBackgroundColor());
               // Outline only: the stroke is getLineSpacing wide and is centred on the box edge.
               this.paint.setStyle(Paint.Style.STROKE);
               this.paint.setStrokeWidth(item.getLineSpacing());
               canvas.drawRect(item.bounds, this.paint);
            }
         }
      }

   }
   
   /**
    * Turns each style's padding into block margins for blocks startIndex to endIndex - 1:
    * paddingTop goes to the style's first block and paddingBottom to its last. All margins in the
    * range are zeroed before any are added, so styles sharing an edge block add up; two styles
    * opening on one block with paddingTop 5 and 3 give it marginTop 8. A style reaching past the
    * range puts its padding on the edge block of the range.
    */
   public final void layoutSpacing(ArrayList nodes, int startIndex, int endIndex) {
      this.fragmentsByItem.clear();

      for(int i = startIndex; i < endIndex; ++i) {
         TextBlock node = (TextBlock)nodes.get(i);
         if(node != null) {
            node.marginTop = 0.0F;
            node.marginBottom = 0.0F;
            ParaStyle item = node.firstPiece;

            for(; item != null; item = item.next) {
               if(this.fragmentsByItem.containsKey(item)) {
                  ((List)this.fragmentsByItem.get(item)).add(node);
               } else {
                  List fragments = new ArrayList();
                  fragments.add(node);
                  this.fragmentsByItem.put(item, fragments);
               }
            }
         }
      }

      for(Object itemKey : this.fragmentsByItem.keySet()) {
         List fragments = (List)this.fragmentsByItem.get(itemKey);
         if(!fragments.isEmpty()) {
            TextBlock startmostNode = (TextBlock)fragments.get(0);
            startmostNode.marginTop += ((ParaStyle)itemKey).getPaddingTop();
            TextBlock endmostNode = (TextBlock)fragments.get(fragments.size() - 1);
            endmostNode.marginBottom += ((ParaStyle)itemKey).getPaddingBottom();
         }
      }

   }
   
   /**
    * Returns the padding a block's styles add, counting each style only the first time it is seen
    * since the last clear. A block with style A (top 2, bottom 3) gives 5; a following block with
    * A and B (1, 1) gives 2; a null block gives 0.
    */
   public final float measureHeight(TextBlock node) {
      float mHeight = 0.0F;
      if(node != null) {
         for(ParaStyle item = node.firstPiece; item != null; item = item.next) {
            if(!this.visited.contains(item)) {
               mHeight += item.getPaddingTop() + item.getPaddingBottom();
               this.visited.add(item);
            }
         }
      }
      return mHeight;
   }
   
   /**
    * Forgets the styles measureHeight has counted, so the next call counts all of them again.
    */
   public final void clear() {
      this.visited.clear();
   }
}
