/*
 * A TextPiece that takes no room and draws nothing, carrying only the constructor's number, which
 * it reports as getBreakCount. Every other query answers zero, null or false.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;

public final class Spacer extends TextPiece {
   /**
    * Reported only by getBreakCount; getWidth ignores it.
    */
   private int width;
   
   public Spacer(int width) {
      this.width = width;
   }
   
   /**
    * With zero width, Line.drawItems does not advance past it and LineBuilder never takes its
    * alignment.
    */
   @Override
   public final float getWidth() {
      return 0.0F;
   }
   
   /**
    * Line.getBounds stores this value as the chapter when a Spacer starts or ends a line.
    */
   @Override
   public final int getBreakCount() {
      return this.width;
   }
   
   @Override
   public final int getCharCount(boolean isBefore, TextSource source) {
      return 0;
   }
   
   @Override
   public final int getLineCount() {
      return 0;
   }
   
   @Override
   public final Highlight measure(Paint paint, Rect rect, TextSource source) {
      return null;
   }
   
   @Override
   public final Highlight measure(Paint paint, LineBounds bounds, TextSource source) {
      return null;
   }
   
   @Override
   public final void draw(Canvas canvas, Paint paint, float left, float top) {
   }
   
   @Override
   public final String getText() {
      return null;
   }
   
   @Override
   public final String getLink() {
      return null;
   }
   
   @Override
   public final float getHeight() {
      return 0.0F;
   }
   
   /**
    * This false, together with the null from getText, keeps Line.drawItems from setting cleared or
    * dirty.
    */
   @Override
   public final boolean isSplittable() {
      return false;
   }
   
   @Override
   public final boolean isBreakable() {
      return false;
   }
   
   @Override
   public final boolean isLastInLine() {
      return false;
   }
   
   @Override
   public final boolean isInline() {
      return false;
   }
   
   @Override
   public final boolean isMergeable() {
      return false;
   }

}
