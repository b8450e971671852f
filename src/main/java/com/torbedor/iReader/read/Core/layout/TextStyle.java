/*
 * Holds style settings for a text run. The setters store raw byte and int values, and the
 * overridden getters convert them: the alignment code is mapped to an Alignment value, and the
 * spacing and padding bytes are divided by ten into floats. Layout is passed unchanged to
 * StyledTextRun.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.PageLayoutController;

public final class TextStyle extends StyledTextRun {
	private String title;
	private byte alignment;
	private int color_;
	private int textSize;
	private String text2;
	private byte lineSpacing;
	private byte paddingTop;
	private byte paddingBottom;
	private byte paddingLeft;
	private byte paddingRight;
	
	
	public TextStyle(StyleFlags styleConfig_, String s) {
		super(styleConfig_, s);
	}
	@Override
	public final int layout(PageLayoutController pageLayoutController, ChapterLocation posInChap, String paraText, int startOffset) {
		return super.layout(pageLayoutController, posInChap, paraText, startOffset);
	}
	public final void setAlignment(byte align) {alignment=align;}
	public final void setColor(int color) {color_=color;}
	/**
	 * Setting the text also overwrites any earlier color with a fixed value, so setColor must come
	 * after setText to take effect.
	 */
	public final void setText(String text) {text2=text;color_=0xFF29447B;}
	public final void setLineSpacing(byte ls) {lineSpacing=ls;}
	public final void setTextSize(int ts) {textSize=ts;}
	public final void setPaddingTop(byte pt) {paddingTop=pt;}
	public final void setPaddingBottom(byte pb) {paddingBottom=pb;}
	public final void setPaddingLeft(byte pl) {paddingLeft=pl;}
	public final void setPaddingRight(byte pr) {paddingRight=pr;}
	
	/**
	 * Returns true only when non-empty text has been set, and false for null or empty text.
	 */
	@Override
	public final boolean isSpacer() {
		if (text2==null || text2.length()<=0)
			return false;
		return true;
	}
	@Override
	public final String getLabel() {return text2;}
	@Override
	public final String getFontName() {return title;}
	@Override
	public final int getIndent() { return color_;}
	@Override
	public final int getSpacing() {return textSize;}
	/**
	 * Codes 1, 2 and 3 map to left, right and center. Any other byte, including the default 0,
	 * gives none.
	 */
	@Override
	public final Alignment getAlign() {
		switch (alignment) {
		case 1:
			return Alignment.left;
		case 2:
			return Alignment.right;
		case 3:
			return Alignment.center;
		default:
			return Alignment.none;
		}
	}
	/**
	 * The value is stored in tenths, so a byte of 15 yields 1.5.
	 */
	@Override
	public final float getLineSpacing() {return (float) (lineSpacing/10.f);}
	/**
	 * Like line spacing, each padding byte is divided by ten, so a byte of 5 yields 0.5.
	 */
	@Override
	public final float getLeftMargin() {return (float) (paddingTop/10.f);}
	@Override
	public final float getRightMargin() {return (float) (paddingBottom/10.f);}
	@Override
	public final float getTopMargin() {return (float) (paddingLeft/10.f);}
	@Override
	public final float getBottomMargin() {return (float) (paddingRight/10.f);}
}
