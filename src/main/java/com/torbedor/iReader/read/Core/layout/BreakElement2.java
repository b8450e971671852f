/*
 * An element with no position of its own that lays out as a BreakElement at the renderer's current
 * place, reporting itself hidden, not a spacer, with no style and getColor 1.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

final class BreakElement2 extends Element {
    public BreakElement2() {
        super(0L);
    }

    @Override
    public final int layout(PageLayoutController pageLayoutController, ChapterLocation chapterLocation, String text, int index) {
        PageRenderer pageRenderer = pageLayoutController.layout;
        // Places a BreakElement at the renderer's current y and x. Returns 1, matching getColor.
        new BreakElement(this, (short) chapterLocation.chapter, chapterLocation.line).layoutPage(pageRenderer, pageRenderer.atLineStart, pageRenderer.allowBreak);
        return 1;
    }

    @Override
    public final boolean isSpacer() {
        return false;
    }

    @Override
    public final StyleFlags getStyle() {
        // No StyleFlags object exists for this element, so callers of getStyle must accept null
        // here.
        return null;
    }

    @Override
    public final int getColor() {
        return 1;
    }

    @Override
    public final boolean isHidden() {
        // For a hidden element, TextSpan.getCharCount counts run text by string length instead of
        // through the text source.
        return true;
    }
}
