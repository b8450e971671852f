/*
 * Base class for layout units that tie an Element to its chapter location and to the ParaStyle
 * chain stored for that location. TextElement2 calls layoutLines before layoutPage, so every style
 * in the chain carries the current renderer scale when the page is laid out. The margin width
 * calculation reads the element's margins through the same scale.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.PageLayoutController;

public abstract class Layouter {
    public Element element;
    public ChapterLocation region;
    public ParaStyle currentLine;

    public abstract int layoutPage(PageRenderer layouter, boolean z, boolean z1);

    /**
     * Scaled left and right margins are subtracted from the text width, e.g. width 800, margins 10
     * and 20, scale 2 gives 740.
     */
    public final float computeAvailableHeight(PageRenderer layouter) {
        float scaleFactor = layouter.getScale();
        float topMargin = element.getLeftMargin() * scaleFactor;
        float bottomMargin = scaleFactor * element.getRightMargin();
        return layouter.getTextWidth() - topMargin - bottomMargin;
    }

    public final void layoutLines(PageLayoutController layoutController) {
        int chapterNumber = region.chapter;
        int lineNumber = region.line;
        // Only the head of the chain is stored. A null segment leaves currentLine null and sets no
        // scale.
        ParaStyle currentLine = layoutController.layoutSource.getSegment(chapterNumber, lineNumber);
        this.currentLine = currentLine;
        while (currentLine != null) {
            // The renderer scale is cast to float; every scaled ParaStyle getter multiplies its
            // stored value by it.
            currentLine.setScale((float)layoutController.layout.getScale());
            currentLine = currentLine.next;
        }
    }
}
