/*
 * Holds a paragraph's style values, filled in through setters, and exposes them through the
 * StyledElement getters. layout only defers to the superclass. Several getters read a differently
 * named field: getIndent returns color2, getSpacing returns indent, and the four margin getters
 * read the setTopMargin, setBottomMargin, setLeftMargin and setRightMargin values in a swapped
 * order.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

final class ParagraphStyle extends StyledElement {

	private String fontFace;
	
	private String fontPath;

	private byte leftMargin;

	private byte rightMargin;

	private byte topMargin;

	private byte bottomMargin;

	private byte alignment;

	private int color2;

	private int indent;

	private byte lineSpacing;
	
	public ParagraphStyle(StyleFlags paramStyleFlags, long paramLong1, int paramInt) {
		super(paramStyleFlags, paramLong1, paramInt);
	}

	@Override
	public final int layout(PageLayoutController paramLayoutController, ChapterLocation paramTocItem,
			String paramCharSequence, int paramInt) {
		int i = super.layout(paramLayoutController, paramTocItem,
				paramCharSequence, paramInt);
		return i;
	}

	public final void setAlignment(byte paramByte) {
		this.alignment = paramByte;
	}

	public final void setColor(int paramInt) {
		this.color2 = paramInt;
	}

	public final void setFontFace(String paramString) {
		this.fontFace = paramString;
		// setFontFace overwrites color2 with a fixed value, so setColor must be called after it
		// for its color to stay.
		color2 = -14072709;
	}
	
	@Override
	public final boolean isSpacer() {
		// A null or empty fontFace means this is not a spacer.
		return (this.fontFace != null) && (this.fontFace.length() > 0);
	}

	@Override
	public final String getLabel() {
		return fontFace;
	}

	public final void setLineSpacing(byte lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public final void setFontPath(String s) {
		fontPath = s;
	}

	public final void setIndent(int paramByte) {
		this.indent = paramByte;
	}

	@Override
	public final String getFontName() {
		return fontPath;
	}

	public final void setTopMargin(byte topMargin) {
		this.topMargin = topMargin;
	}

	@Override
	public final int getIndent() {
		return color2;
	}

	public final void setBottomMargin(byte bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	@Override
	public final int getSpacing() {
		return indent;
	}

	public final void setLeftMargin(byte leftMargin) {
		this.leftMargin = leftMargin;
	}

	@Override
	public final Alignment getAlign() {
		// Bytes 1, 2 and 3 map to left, right and center. Any other value gives center when
		// style.isFirst() is true, and none otherwise.
		Alignment localAlignment1 = null;
		switch (alignment) {
		case 1:
			localAlignment1 = Alignment.left;
			break;
		case 2:
			localAlignment1 = Alignment.right;
			break;
		case 3:
			localAlignment1 = Alignment.center;
			break;
		default:
			if (style.isFirst()) {
				localAlignment1 = Alignment.center;
				break;
			}
			localAlignment1 = Alignment.none;
		}

		return localAlignment1;
	}

	public final void setRightMargin(byte rightMargin) {
		this.rightMargin = rightMargin;
	}

	@Override
	public final float getLineSpacing() {
		// Values are stored in tenths, so a byte of 15 gives 1.5F, and the byte range limits
		// results to -12.8 through 12.7.
		return lineSpacing / 10.0F;
	}

	@Override
	public final float getLeftMargin() {
		// Returns the value stored by setTopMargin, in tenths.
		return topMargin / 10.0F;
	}

	@Override
	public final float getRightMargin() {
		// Returns the value stored by setBottomMargin, in tenths.
		return bottomMargin / 10.0F;
	}

	@Override
	public final float getTopMargin() {
		// Returns the value stored by setLeftMargin, in tenths.
		return leftMargin / 10.0F;
	}

	@Override
	public final float getBottomMargin() {
		// Returns the value stored by setRightMargin, in tenths.
		return rightMargin / 10.0F;
	}

}
