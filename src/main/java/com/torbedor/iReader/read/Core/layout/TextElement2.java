/*
 * Lays out one run of text for an element. It asks the TextSource to measure the html from the
 * current location, wraps the result in a TextRun, scales its styles and hands it to the
 * PageRenderer line builder. A bold element also ends the partly filled line and records line
 * indexes on the renderer. Through lastLineIndex and indentedLineIndex on the renderer, state
 * carries over between calls.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.TextRange;

class TextElement2 extends Element {
    protected int color;
    protected boolean bold;
    protected boolean justified;

    /**
     * The bold flag also decides whether layout treats this element as a line break.
     */
    public TextElement2(boolean bold, long offset, int color) {
        super(offset);
        this.color = color;
        this.bold = bold;
    }

    @Override
    public int layout(PageLayoutController layoutController, ChapterLocation region, String html, int current) {
        TextSource provider = layoutController.textSource;
        PageRenderer layouter = layoutController.layout;
        // The measured consumed count is what layout returns. The advance moves region.offset
        // before the run is built, so the run starts at the advanced position.
        TextRange result = provider.createPositionForText(this, html, region.offset, current);
        int delta = result.length;
        short[] highlights = result.matches;
        region.offset += result.offset;
        TextRun piece2 = new TextRun(this, result.text, region.offset, (short) region.chapter, region.line, this.justified);
        piece2.layoutLines(layoutController);
        // An empty highlight array is not stored, so the run keeps whatever highlightRanges
        // TextRun gave it.
        if (highlights != null && highlights.length > 0) {
            piece2.highlightRanges = highlights;
        }
        // Starts from whether the renderer is at a line start; a bold element on a new line forces
        // it to true below.
        boolean fullWidth = layouter.atLineStart;
        // hasMargins decides below whether this element's top margin becomes the current line's
        // spacing and whether its line is remembered for the next line's bottom spacing.
        boolean isFloat = getStyle().hasMargins();
        // The lastLineIndex check makes this branch run at most once per line while the line stays the
        // same.
        if (isBold() && region.line != layouter.lastLineIndex) {
            fullWidth = true;
            // The bottom spacing comes from the measured line only when this line directly follows it;
            // -1 means no line was measured.
            if (region.line == layouter.indentedLineIndex + 1 && layouter.indentedLineIndex != -1) {
                layouter.lineBuilder.currentLine.baseline = layoutController.layoutSource.getLine(region.chapter, layouter.indentedLineIndex).getBottomMargin() * layouter.getScale();
            }
            // A partly filled line is ended first, so the bold element starts at x 0 on a fresh
            // line.
            if (layouter.cursorX > 0.0f) {
                layouter.cursorX = 0.0f;
                layouter.lineBuilder.breakLine();
            }
            if (isFloat) {
                layouter.lineBuilder.currentLine.spacing = getTopMargin() * layouter.getScale();
                layouter.indentedLineIndex = region.line;
            }
            layouter.lastLineIndex = region.line;
        }
        // The run counts as full width if the current line already is or if fullWidth was set
        // above; allowBreak passes through unchanged.
        piece2.layoutPage(layouter, layouter.lineBuilder.currentLine.fullWidth ? true : fullWidth, layouter.allowBreak);
        return delta;
    }

    public void setJustified(boolean justified) {
        this.justified = justified;
    }

    @Override
    public boolean isSpacer() {
        return false;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public boolean isNewLine() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isBold() {
        return this.bold;
    }

    @Override
    public boolean isItalic() {
        return true;
    }

    @Override
    public StyleFlags getStyle() {
        // Builds a new StyleFlags on each call, with 2048 set only for bold and the justified flag
        // copied; StyledElement overrides this with its stored flags.
        return new StyleFlags((short)(this.bold ? 2048 : 0), this.justified);
    }

    @Override
    public String getLabel() {
        return null;
    }
}
