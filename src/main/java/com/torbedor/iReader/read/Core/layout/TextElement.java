/*
 * A positioned element with a fixed bold setting that lays itself out as an ImageElement fed by
 * the text source's renderer. Its style is fixed, and its indent and spacing default to 0 for
 * subclasses such as ParagraphElement to override.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

class TextElement extends Element {
    protected boolean bold;
    /**
     * Holds the same position passed to Element, kept here for getOffset.
     */
    protected long position;

    public TextElement(long position, boolean bold) {
        super(position);
        this.bold = bold;
        this.position = position;
    }

    @Override
    public final int layout(PageLayoutController pageLayoutController, ChapterLocation chapterLocation, String text, int index) {
        // Lays this element out as an ImageElement that draws from the text source's renderer.
        // Returns 10, matching getColor.
        PageRenderer pageRenderer = pageLayoutController.layout;
        ImageElement imageElement = new ImageElement(this, (short) chapterLocation.chapter, chapterLocation.line);
        imageElement.source = pageLayoutController.textSource.getRenderer();
        imageElement.layoutPage(pageRenderer, pageRenderer.atLineStart, pageRenderer.allowBreak);
        return 10;
    }

    @Override
    public boolean isSpacer() {
        return false;
    }

    @Override
    public final int getColor() {
        return 10;
    }

    @Override
    public final boolean isBold() {
        return this.bold;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final StyleFlags getStyle() {
        // 2113 is 2048 + 64 + 1, that is BLOCK_BREAK, ALIGNMENT and FIRST, so isFirst,
        // hasAlignment, isBlockBreak and hasStyle are all true. Each call builds a new object.
        return new StyleFlags((short) 2113, false);
    }

    public final long getOffset() {
        return this.position;
    }

    public float getIndent2() {
        return 0.0f;
    }

    public float getSpacing2() {
        return 0.0f;
    }
}
