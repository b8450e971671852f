/*
 * A TextRun2 whose block-break flag comes from its StyleFlags, which it exposes through getStyle;
 * it never requests an alignment.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

public class StyledTextRun extends TextRun2 {
   protected StyleFlags style;

   public StyledTextRun(StyleFlags style, String text) {
      super(style.isBlockBreak(), text);
      this.style = style;
   }

   @Override
   public final StyleFlags getStyle() {
      return this.style;
   }

   @Override
   public Alignment getAlign() {
      return Alignment.none;
   }
}
