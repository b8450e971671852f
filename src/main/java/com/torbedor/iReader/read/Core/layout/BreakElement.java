/*
 * Lays out a hard break as a rule that spans the text area. It closes any non-empty current line,
 * appends an UnderlineElement as wide as the text area and one scale unit tall, and then breaks
 * the line, so following content starts below the rule.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

final class BreakElement extends Layouter{
	
	public BreakElement(Element element, short paramShort, int paramInt) {
		this.element = element;
		this.region = new ChapterLocation();
		region.length = 0;
		region.chapter = paramShort;
		region.line = paramInt;
	}
	
	@Override
	public final int layoutPage(PageRenderer renderer, boolean paramBoolean1,
			boolean paramBoolean2) {
		// A new line starts only when the current line has children and non-zero content width, so
		// a line holding only zero-width items is reused.
		if(renderer.lineBuilder.currentLine.children.size() > 0)
			if(renderer.lineBuilder.currentLine.getContentWidth() > 0)
				renderer.lineBuilder.startNewLine(true);
		
		UnderlineElement e = new UnderlineElement(this);
		e.setWidth(renderer.getTextWidth());
		e.setHeight(renderer.getScale());
		renderer.lineBuilder.appendItem(e, true);
		renderer.lineBuilder.breakLine();
		return 1;
	}

}
