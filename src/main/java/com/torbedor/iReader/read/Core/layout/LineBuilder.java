/*
 * Collects TextPieces into Lines for the page layout. Pieces go to currentLine, which is always
 * the last entry of lines, and breakLine or startNewLine closes it by appending a fresh Line.
 * restoreState drops all lines except one new empty Line and copies state from the chosen old line
 * into the PageRenderer.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageRenderer;

import java.util.ArrayList;

public final class LineBuilder {
   public ArrayList lines = new ArrayList();
   public long updateTime;
   public Line currentLine = new Line();
   
   public LineBuilder() {
      this.lines.add(this.currentLine);
   }

   public final void breakLine() {
      this.currentLine.visible = true;
      this.startNewLine(true);
   }

   /**
    * Adds the piece to the line before currentLine when there is one, so it joins the previous
    * row; on the first line it falls back to appendItem. The first piece with positive width sets
    * that line's alignment.
    */
   public final void addItem(TextPiece item) {
      int index = this.lines.lastIndexOf(this.currentLine);
      if(index > 0) {
         Line line = (Line)this.lines.get(index - 1);
            line.children.add(item);
            line.visible |= false;
            line.splittable |= false;
            if(item.getWidth() > 0.0F && line.align == null) {
               line.setAlign(item.getAlign());
            }
      } else {
         this.appendItem(item, false);
      }
   }

   public final void appendItem(TextPiece item, boolean visible) {
      this.currentLine.children.add(item);
      this.currentLine.visible |= visible;
      this.currentLine.splittable |= false;
      if(item.getWidth() > 0.0F && this.currentLine.align == null) {
         this.currentLine.setAlign(item.getAlign());
      }
   }
   
   public final void startNewLine(boolean visible) {
      this.currentLine = new Line();
      this.currentLine.fullWidth = visible;
      this.lines.add(this.currentLine);
   }

   /**
    * If reading the line at searchIndex fails, the catch rebuilds lines the same way but leaves
    * cursorX, cursorY and lastLineIndex unchanged.
    */
   public final void restoreState(PageRenderer renderer, boolean fullWidth, int searchIndex) {
      try {
         Line line = (Line)this.lines.get(searchIndex);
         renderer.atLineStart = fullWidth?fullWidth:line.visible;
         renderer.cursorX = 0.0F;
         renderer.cursorY = 0.0F;
         if(line.children.size() > 0) {
            TextPiece lastItem = (TextPiece)line.children.get(line.children.size() - 1);
            renderer.lastLineIndex = lastItem.getLineCount();
         }
         this.lines.clear();
         this.currentLine = new Line();
         this.lines.add(this.currentLine);
         this.currentLine.fullWidth = renderer.atLineStart;
      } catch (Exception e) {
         this.lines.clear();
         this.currentLine = new Line();
         this.lines.add(this.currentLine);
         this.currentLine.fullWidth = fullWidth?fullWidth:renderer.atLineStart;
         if(fullWidth) {
            renderer.atLineStart = fullWidth;
         }
      }


   }
}
