/*
 * Holds a Line and a float offset in public fields set by the constructor.
 */
package com.torbedor.iReader.read.Core.layout;

public final class LineOffset {
   public Line line;
   public float offset;
   
   public LineOffset(Line line, float offset) {
      this.line = line;
      this.offset = offset;
   }
}
