package com.torbedor.iReader.read.Core.layout;

/**
 * Bits of a block style record (tag 8), as HtmlToBinaryHandler writes them: 1 opening record,
 * then optional fields in bit order: 2 margins, 4 padding, 8 font size, 16 line height, 32 border
 * (flags, colour, width), 64 fill colour, 128 image locator; 256 marks a span.
 */
public final class TextStyleFlags {
   private short flags;
   
   public TextStyleFlags(short flags) {
      this.flags = flags;
   }

   public final boolean isSpan() {
      return (this.flags & 256) > 0;
   }
   
   public final boolean isStart() {
      return (this.flags & 1) > 0;
   }
   
   public final boolean hasMargins() {
      return (this.flags & 2) > 0;
   }

   public final boolean hasPadding() {
      return (this.flags & 4) > 0;
   }
   
   public final boolean hasAlignment() {
      return (this.flags & 64) > 0;
   }

   public final boolean isUnderlined() {
      return (this.flags & 32) > 0;
   }

   public final boolean isLink() {
      return (this.flags & 128) > 0;
   }

   public final boolean hasFontSize() {
      return (this.flags & 8) > 0;
   }
   
   public final boolean isItalic() {
      return (this.flags & 16) > 0;
   }
}
