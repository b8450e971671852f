/*
 * A text element that lays out a slice of its string onto the page through a TextRun, starting a
 * new layout line when its source line changes.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

public class TextRun2 extends TextElement2 {
   private String text;

   public TextRun2(boolean blockBreak, String text) {
      super(blockBreak, 0L, text.length());
      this.text = text;
      this.bold = blockBreak;
      this.color = text.length();
   }

   @Override
   public int layout(PageLayoutController layoutWrapper, ChapterLocation chapterPos, String contentCharset, int remainingLength) {
      PageRenderer pageLayout = layoutWrapper.layout;
      if(chapterPos.offset < this.text.length()) {
         String newText = this.text.substring(chapterPos.offset, chapterPos.offset + remainingLength);
         TextRun run = new TextRun(this, newText, chapterPos.offset, (short) chapterPos.chapter, chapterPos.line, true);
         run.layoutLines(layoutWrapper);
         boolean c = pageLayout.atLineStart;
         boolean textItalic = this.getStyle().hasMargins();
         // a new line of the source starts a new layout line
         if(this.isBold() && chapterPos.line != pageLayout.lastLineIndex) {
            // The last indented source line's bottom margin goes into currentLine's baseline
            // before any break. When cursorX > 0 it lands on the line holding the earlier text,
            // and the new line gets the top spacing. For example, a bottom margin of 6 at scale
            // 1.5 gives a baseline of 9.
            if(chapterPos.line == pageLayout.indentedLineIndex + 1 && pageLayout.indentedLineIndex != -1) {
               pageLayout.lineBuilder.currentLine.baseline = layoutWrapper.layoutSource.getLine(chapterPos.chapter, pageLayout.indentedLineIndex).getBottomMargin() * pageLayout.getScale();
            }

            if(pageLayout.cursorX > 0.0F) {
               pageLayout.cursorX = 0.0F;
               pageLayout.lineBuilder.breakLine();
            }

            if(textItalic) {
               pageLayout.lineBuilder.currentLine.spacing = this.getTopMargin() * pageLayout.getScale();
               pageLayout.indentedLineIndex = chapterPos.line;
            }

            pageLayout.lastLineIndex = chapterPos.line;
            c = true;
         }

         run.layoutPage(pageLayout, c || pageLayout.lineBuilder.currentLine.fullWidth, pageLayout.allowBreak);
      }

      return remainingLength;
   }

   @Override
   public final boolean isItalic() {
      return true;
   }
}
