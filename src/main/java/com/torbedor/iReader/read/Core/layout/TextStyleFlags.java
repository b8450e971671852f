package com.torbedor.iReader.read.Core.layout;

/**
 * Read-only view over a short of style bits. Each query tests one bit from 1 up to 256.
 */
public final class TextStyleFlags {
   private short flags;
   
   public TextStyleFlags(short flags) {
      this.flags = flags;
   }

   public final boolean isSpan() {
      return (this.flags & 256) > 0;
   }
   
   public final boolean isHeading() {
      return (this.flags & 1) > 0;
   }
   
   public final boolean hasBackground() {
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

   public final boolean isBold() {
      return (this.flags & 8) > 0;
   }
   
   public final boolean isItalic() {
      return (this.flags & 16) > 0;
   }
}
